/*
 * Grid adapter that shows one thumbnail per ThumbBean, reusing recycled ImageViews and loading
 * pictures through the shared AsyncImageLoader. A delayed load can finish after its cell has been
 * recycled. To handle that, each cell is tagged with its thumbnail URL, and the callback finds the
 * view again by that tag inside the owning GridView.
 */
package com.solroria.app.invest.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.solroria.app.imageutil.AsyncImageLoader;
import com.solroria.app.invest.bean.ThumbBean;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private Context xContext;
	private List<ThumbBean> projectImageDatas;

	/**
	 * The grid whose children are searched by tag when an image arrives asynchronously.
	 */
	GridView gridView;

	public GridViewAdapter(Context mContext, List<ThumbBean> projectImageDatas,
						   GridView gridView) {
		super();
		this.xContext = mContext;
		this.projectImageDatas = projectImageDatas;

		this.gridView = gridView;

	}

	@Override
	public int getCount() {

		return projectImageDatas.size();
	}

	@Override
	public Object getItem(int arg0) {

		return projectImageDatas.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {

		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ImageView imageview;
		ThumbBean projectImageData = projectImageDatas.get(position);
		if (convertView == null) {
			imageview = new ImageView(xContext);
			// New cells fill the column width and have a fixed height of 200 pixels.
			imageview.setLayoutParams(new GridView.LayoutParams(
					GridView.LayoutParams.MATCH_PARENT, 200));
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageview.setPadding(2, 2, 2, 2);

		} else {
			imageview = (ImageView) convertView;

		}

		// The tag is reset on every bind, so a recycled view answers only to its newest URL; a
		// late callback for the old URL finds no view and is dropped.
		imageview.setTag(projectImageData.thumb);

		Drawable cacheDrawable= AsyncImageLoader.getInstance().loadDrawable(
				projectImageData.thumb, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Drawable imageDrawable, String imageUrl) {
				ImageView ivImageView = (ImageView) gridView
						.findViewWithTag(imageUrl);
				if (ivImageView != null && imageDrawable != null) {
					ivImageView.setImageDrawable(imageDrawable);
				}
			}
		});
		if (cacheDrawable != null) {
			imageview.setImageDrawable(cacheDrawable);
		} else {
			// Clearing the image stops a recycled cell from showing its previous picture while the
			// new one loads.
			imageview.setImageDrawable(null);
		}

		return imageview;
	}
}
