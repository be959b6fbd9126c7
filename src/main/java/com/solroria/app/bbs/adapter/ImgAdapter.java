/*
 * Shows a grid of images given as URL strings, with each cell a plain ImageView built in code.
 * Each view is tagged with its URL. The loader callback looks that tag up in the grid, so a late
 * image only lands on a view still tagged with that URL. A drawable returned at once is shown
 * directly; otherwise the cell is blanked until the callback fills it.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.solroria.app.imageutil.AsyncImageLoader;
import com.solroria.app.widget.MyGridView;

import java.util.List;

// GridView 适配器

public class ImgAdapter extends BaseAdapter {

	private Context context;
	private List<String> list_img;
	/**
	 * The grid is searched by tag in the load callback, which is why it is passed in.
	 */
	MyGridView imggridview;// 列表图片控件

	public ImgAdapter(Context context, List<String> list, MyGridView maingrid) {
		this.context = context;
		this.list_img = list;
		this.imggridview = maingrid;
	}

	@Override
	public int getCount() {
		return list_img.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the URL string.
		return position;
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	// 创建View方法
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		String str = list_img.get(position);
		ImageView imageview;
		if (convertView == null) {
			imageview = new ImageView(context);
			// Each cell spans the column width at a fixed height of 200 pixels, with its image
			// scaled to fit inside.
			imageview.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, 200));
			imageview.setScaleType(ImageView.ScaleType.FIT_CENTER);// 设置ImageView的内容缩放类型
			imageview.setPadding(2, 2, 2, 2);
		} else {
			imageview = (ImageView) convertView;
		}
		// The tag is rewritten on every bind, so a recycled view stops matching the URL it showed
		// before.
		imageview.setTag(str);
		Drawable cachedImage;
		cachedImage = AsyncImageLoader.getInstance().loadDrawable(str,
				new AsyncImageLoader.ImageCallback() {

					@Override
					public void imageLoaded(Drawable imageDrawable,
							String imageUrl) {
						// findViewWithTag compares against the grid's child tags; if the view has
						// since been rebound to another URL, it returns null and the image is
						// dropped.
						ImageView ivImageView = (ImageView) imggridview
								.findViewWithTag(imageUrl);
						if (ivImageView != null && imageDrawable != null) {
							ivImageView.setImageDrawable(imageDrawable);
						}
					}
				});

		// Setting null in the else branch clears the picture a recycled view still holds from an
		// earlier row.
		if (cachedImage != null) {
			// 如果缓存中有
			imageview.setImageDrawable(cachedImage);
		} else {
			// 如果缓存中没有
			imageview.setImageDrawable(null);
		}
		return imageview;
	}

}
