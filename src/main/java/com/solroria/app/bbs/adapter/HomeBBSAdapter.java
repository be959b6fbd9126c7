/*
 * Feeds a grid of forums in which each cell shows the forum name and an icon from bbs_home_grid.
 * The icon is chosen by an exact match of the name against six fixed titles. Cells are recycled
 * through the ViewHolder stored as the view's tag.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.ForumBean;

import java.util.List;

public class HomeBBSAdapter extends BaseAdapter {

	private Context mContext;
	private List<ForumBean> forum;

	public HomeBBSAdapter(Context mContext, List<ForumBean> forum) {
		super();
		this.mContext = mContext;
		this.forum = forum;
	}

	@Override
	public int getCount() {
		return forum.size();
	}

	@Override
	public Object getItem(int position) {
		return forum.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The name must be non-null, because each check below calls equals on it.
		ForumBean fbean = this.forum.get(position);

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bbs_home_grid, null);
			viewHolder = new ViewHolder();

			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.imgBbs);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The checks are independent ifs and at most one matches. A name matching none of them
		// leaves the ImageView's current drawable in place. The drawables do not follow list
		// order: 财富人生 gets bbs_05 and 指点江山 gets bbs_04.
		if (fbean.name.equals("活动专区")) {
			viewHolder.image.setImageResource(R.drawable.bbs_01);
		}
		if (fbean.name.equals("分享专区")) {
			viewHolder.image.setImageResource(R.drawable.bbs_02);
		}
		if (fbean.name.equals("点石成金")) {
			viewHolder.image.setImageResource(R.drawable.bbs_03);
		}
		if (fbean.name.equals("财富人生")) {
			viewHolder.image.setImageResource(R.drawable.bbs_05);
		}
		if (fbean.name.equals("指点江山")) {
			viewHolder.image.setImageResource(R.drawable.bbs_04);
		}
		if (fbean.name.equals("华山论剑")) {
			viewHolder.image.setImageResource(R.drawable.bbs_06);
		}
		
		
		
		viewHolder.tvName.setText(fbean.name);
		return convertView;
	}

	/**
	 * Caches the name label and the icon so recycled cells skip findViewById.
	 */
	class ViewHolder {
		TextView tvName;
		ImageView image;
	}

}
