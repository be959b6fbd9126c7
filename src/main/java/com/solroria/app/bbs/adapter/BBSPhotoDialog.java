/*
 * Shows a list of image URL strings full screen in a ViewPager, starting at a given index. Only
 * the four-argument constructor sets bigs, context and position, and onCreate's initView needs all
 * three to build PhotoPagerAdapter. Each page inflates gallery_photo_detail_item and asks
 * AsyncImageLoader for its drawable. A drawable that is returned at once is shown immediately;
 * otherwise the progress bar stays until imageLoaded delivers the drawable. Tapping a loaded image
 * dismisses the dialog, and the page listener keeps position in step with the page being viewed.
 */
package com.solroria.app.bbs.adapter;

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

import java.util.List;

public class BBSPhotoDialog extends Dialog {
	private Context context;
	private ViewPager mViewPager;
	   Dialogcallback dialogcallback;
	private PhotoPagerAdapter photoPagerAdapter;
	private int screenWidth;
	private List<String> bigs;
	/**
	 * Starting page index from the constructor, later overwritten with each selected page.
	 */
	private int position;
	
		public interface Dialogcallback{
			void dialogdo(String aid);
		}
		
		public BBSPhotoDialog(Context context) {
			super(context);
		}

		public BBSPhotoDialog(Context context,
				boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
			super(context, cancelable, cancelListener);
		}
		
		/**
		 * Stores the URL list and start index that onCreate and initView depend on; the list is
		 * held by reference.
		 */
		public BBSPhotoDialog(Context context, int theme ,List<String> bigs, int position) {
			super(context,theme);
			this.bigs = bigs;
			this.context = context;
			this.position = position;
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.photo_detail);
			initView();
		}
		
		private void initView() {
			mViewPager = (ViewPager)findViewById(R.id.photo_detail_pager);
			photoPagerAdapter = new PhotoPagerAdapter(context, bigs);
			mViewPager.setAdapter(photoPagerAdapter);
			// Called after setAdapter, so the index is checked against the adapter's page count.
			mViewPager.setCurrentItem(position);
			mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					// Tracks the page now shown, so position always names the visible image.
					position = index;
				}

				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {}

				@Override
				public void onPageScrollStateChanged(int state) {}
			});
		}
		
		public void setDialogCallback(Dialogcallback dialogcallback) {
			this.dialogcallback = dialogcallback;
		}
		
		/**
		 * Creates one page per URL and removes the page view when ViewPager discards it; the
		 * returned view itself is the page key.
		 */
		private class PhotoPagerAdapter extends PagerAdapter {

			private Context mContext;
			private List<String> bigs;
			private int selectedPosition;
			public PhotoPagerAdapter(Context context, List<String> bigs) {
				mContext = context;
				this.bigs = bigs;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			/**
			 * Uses the View-based instantiateItem overload and casts the container to ViewPager
			 * when adding the page.
			 */
			@Override
			public Object instantiateItem(View container, int position) {
				String bstr = bigs.get(position);
				final View view = LayoutInflater.from(mContext).inflate(R.layout.gallery_photo_detail_item, null);
				final ImageView ivBigPhoto = (ImageView) view.findViewById(R.id.ivBigPhoto);
				final ImageView placeholder = (ImageView) view.findViewById(R.id.ivPhotomr);
				final ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
				// Tags the image view with its URL.
				ivBigPhoto.setTag(bstr);
				ivBigPhoto.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});
				// A non-null return is treated as an image that is ready now; with null, the page
				// waits for imageLoaded to supply it.
				Drawable cacheDrawable = AsyncImageLoader.getInstance().loadDrawable(bstr, new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Drawable imageDrawable, String imageUrl) {
						// A null drawable hides the image and keeps the spinner, so that page
						// never becomes dismissable by tapping.
						if (imageDrawable != null) {
							ivBigPhoto.setVisibility(View.VISIBLE);
							int mWidth = imageDrawable.getIntrinsicWidth();
							int mHeight = imageDrawable.getIntrinsicHeight();
							ViewGroup.LayoutParams lp = ivBigPhoto.getLayoutParams();
							ivBigPhoto.setImageDrawable(imageDrawable);
							progress.setVisibility(View.GONE);
						} else {
							ivBigPhoto.setVisibility(View.GONE);
							progress.setVisibility(View.VISIBLE);
						}

					}
				});

			// Same visibility rule as the callback: a drawable shows the image and hides the
			// spinner, and no drawable hides the image and shows the spinner.
			if (cacheDrawable != null) {
					ivBigPhoto.setVisibility(View.VISIBLE);
					int mWidth = cacheDrawable.getIntrinsicWidth();
					int mHeight = cacheDrawable.getIntrinsicHeight();
					ViewGroup.LayoutParams lp = ivBigPhoto.getLayoutParams();
					ivBigPhoto.setImageDrawable(cacheDrawable);
					progress.setVisibility(View.GONE);
				} else {
					ivBigPhoto.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
								}
				((ViewPager) container).addView(view, 0);
				// Returning the view pairs with isViewFromObject's identity check and with
				// destroyItem casting the object back to a View.
				return view;
			}

			@Override
			public int getCount() {
				return bigs.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		}
	}
