/*
 * Full-screen image viewer: the caller passes a list of ImagesBean and a starting index, and
 * onCreate builds a ViewPager whose adapter inflates one page per image. Each page asks the shared
 * AsyncImageLoader for the image at a fixed site prefix plus the bean's image path. A cached
 * drawable is shown at once; otherwise a progress bar shows until the loader's callback supplies
 * the picture. Tapping the image dismisses the dialog, and position2 follows the page the user
 * swipes to. onCreate relies on the constructor that takes the image list, because only that one
 * sets the list and context.
 */
package com.solroria.app.invest;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solroria.app.R;
import com.solroria.app.imageutil.AsyncImageLoader;
import com.solroria.app.invest.bean.ImagesBean;

import java.util.List;

public class PhotoDialog extends Dialog {

    private Context context;
    private ViewPager mViewPager;
    Dialogcallback dialogcallback;
    private PhotoPagerAdapter photoPagerAdapter;
    private List<ImagesBean> imagesBeans;
    /**
     * Index of the page to open first; onPageSelected overwrites it, so it tracks the visible
     * page.
     */
    private int position2;
    private int screenWidth;

    public PhotoDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public PhotoDialog(Context context, int theme, List<ImagesBean> images, int position) {
        super(context, theme);
        this.imagesBeans = images;
        this.context = context;
        this.position2 = position;

    }

    public PhotoDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.photo_detail);

        initView();
    }


    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.photo_detail_pager);
        photoPagerAdapter = new PhotoPagerAdapter(context, imagesBeans);
        mViewPager.setAdapter(photoPagerAdapter);
        // Called after setAdapter because the pager can only move to a page once it knows the page
        // count; for example, position 2 of five images opens on the third page.
        mViewPager.setCurrentItem(position2);
        // Of the three listener methods, only onPageSelected does any work.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                position2 = arg0;

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        private List<ImagesBean> photos;

        private Context mContext;

        public PhotoPagerAdapter(Context context, List<ImagesBean> photos) {
            this.mContext = context;
            this.photos = photos;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        /**
         * Each call inflates a fresh page and adds it to the pager. destroyItem removes that same
         * view, and isViewFromObject matches because the page view itself is returned as the page
         * key.
         */
        @Override
        public Object instantiateItem(View container, int position) {

            final ImagesBean photoBean = photos.get(position);

            final View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_photo_detail_item, null);
            final ImageView ivBigPhoto = (ImageView) view.findViewById(R.id.ivBigPhoto);
            final ImageView view1 = (ImageView) view.findViewById(R.id.ivPhotomr);
            final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
            final String imgUrl = "https://www.loanhub.example/" + photoBean.image;
            // The tag holds this page's full image URL.
            ivBigPhoto.setTag(imgUrl);
            ivBigPhoto.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PhotoDialog.this.dismiss();
                }
            });
            // loadDrawable returns a drawable right away when one is cached; otherwise it returns
            // null here and the callback fills the page later.
            Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(imgUrl, new AsyncImageLoader.ImageCallback() {
                @Override
                public void imageLoaded(Drawable imageDrawable, String imageUrl) {
                    // A null drawable keeps the image hidden and the progress bar visible.
                    if (imageDrawable != null) {
                        ivBigPhoto.setVisibility(View.VISIBLE);

                        int width = imageDrawable.getIntrinsicWidth();
                        int height = imageDrawable.getIntrinsicHeight();
                        ivBigPhoto.getLayoutParams();
                        ivBigPhoto.setImageDrawable(imageDrawable);
                        progress.setVisibility(View.GONE);
                    } else {
                        ivBigPhoto.setVisibility(View.GONE);
                        progress.setVisibility(View.VISIBLE);
                    }

                }
            });
            // Repeats the callback's branches for the cached result, so a page that is already
            // loaded appears without a spinner.
            if (cacheDrawable != null) {// 如果不为空
                ivBigPhoto.setVisibility(View.VISIBLE);
                int width = cacheDrawable.getIntrinsicWidth();
                int height = cacheDrawable.getIntrinsicHeight();
                ivBigPhoto.getLayoutParams();
                ivBigPhoto.setImageDrawable(cacheDrawable);
                progress.setVisibility(View.GONE);
            } else {
                ivBigPhoto.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }
            ((ViewPager) container).addView(view, 0);
            return view;
        }

        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public void setDialogCallback(Dialogcallback dialogcallback) {
        this.dialogcallback = dialogcallback;
    }

    public interface Dialogcallback {
        public void dialogdo(String str);
    }
}
