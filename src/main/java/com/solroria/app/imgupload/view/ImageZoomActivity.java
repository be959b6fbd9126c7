/*
 * Pages full screen through the image list passed in the intent, starting at the given position.
 * Delete removes the current image by index from that list and from PublishActivity.mDataList when
 * they are different objects, so both keep the same order. It closes when nothing is left.
 */
package com.solroria.app.imgupload.view;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.imgupload.model.ImageItem;
import com.solroria.app.imgupload.util.IntentConstants;

import java.util.List;

/**
 * Full-screen pager over the picked images; delete removes the shown one from
 * PublishActivity.mDataList, whose grid refreshes in onResume.
 */
public class ImageZoomActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager pager;
	/**
	 * The list taken from the intent; deletes change it in place.
	 */
	private List<ImageItem> list;

	@Override
	protected int getContentViewID() {
		return R.layout.photo_act_zoom;
	}

	@Override
	protected void initWidget() {
		findViewById(R.id.photo_bt_exit).setOnClickListener(this);
		findViewById(R.id.photo_bt_del).setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewpager);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		list = (List<ImageItem>) getIntent().getSerializableExtra(IntentConstants.EXTRA_IMAGE_LIST);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return list.size();
			}

			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			public int getItemPosition(Object object) {
				// POSITION_NONE makes the pager rebuild every page after a delete; otherwise a
				// removed image could stay on screen.
				return POSITION_NONE;
			}

			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(ImageZoomActivity.this);
				ImageLoader.getInstance().displayImage("file://" + list.get(position).sourcePath, iv);
				container.addView(iv);
				return iv;
			}

			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Defaults to the first image when no position is passed.
		pager.setCurrentItem(getIntent().getIntExtra(IntentConstants.EXTRA_CURRENT_IMG_POSITION, 0));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.photo_bt_exit:
			finish();
			break;
		case R.id.photo_bt_del:
			int position = pager.getCurrentItem();
			// remove(int) removes by index: with 3 images, deleting at 1 leaves the old 0 and 2.
			list.remove(position);
			// If both references are the same list, the one remove above has already updated it;
			// removing again would drop a second image.
			if (list != PublishActivity.mDataList) {
				PublishActivity.mDataList.remove(position);
			}
			// An empty pager has nothing left to show, so the screen closes.
			if (list.isEmpty()) {
				finish();
			} else {
				pager.getAdapter().notifyDataSetChanged();
			}
			break;
		}
	}
}
