/*
 * Serves the grid of picked images for a post. Image cells load from local file paths. An add cell
 * is appended while there is room.
 */
package com.solroria.app.imgupload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.solroria.app.R;
import com.solroria.app.imgupload.model.ImageItem;
import com.solroria.app.imgupload.util.CustomConstants;

import java.util.List;

/**
 * Picked images of a new post plus a trailing "add" cell while fewer than MAX_IMAGE_SIZE are held.
 */
public class ImagePublishAdapter extends BaseAdapter {
	private Context context;
	private List<ImageItem> list;

	public ImagePublishAdapter(Context context, List<ImageItem> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// With a limit of 9: 3 images give 4 cells, 9 images give 9 cells and no add cell.
		return list.size() < CustomConstants.MAX_IMAGE_SIZE ? list.size() + 1 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item, so it returns null.
		return position < list.size() ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_item_publish, null);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.item_grid_image);
		// Reached only when the add cell exists, since otherwise the positions stop at size-1.
		if (position == list.size()) {
			// A recycled view may still have a file load running, which would otherwise replace
			// the add icon.
			ImageLoader.getInstance().cancelDisplayTask(iv);
			iv.setImageResource(R.drawable.photo_btn_add_pic);
		} else {
			ImageLoader.getInstance().displayImage("file://" + list.get(position).sourcePath, iv);
		}
		return convertView;
	}
}
