/*
 * Supplies rows for a forum picker, each inflated from bbs_listitem with the forum name as its
 * text. The forum named 活动专区 keeps its row in the count and item list, but its title is blanked
 * and hidden. Rows are recycled through the ViewHolder tag.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.ForumBean;

import java.util.List;

public class PopAdapter extends BaseAdapter {

	private Context context;
	private List<ForumBean> forum;
	private String all;

	public PopAdapter(Context mContext, List<ForumBean> forum) {
		super();
		this.context = mContext;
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
	public long getItemId(int itemid) {
		// The position doubles as the item id.
		return itemid;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ForumBean fbean = this.forum.get(position);

		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bbs_listitem, null);
			viewHolder = new ViewHolder();

			viewHolder.bbss_title = (TextView) convertView
					.findViewById(R.id.bbss_title);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Exact name match; the row still exists, but its only text view is hidden, so it shows no
		// label.
		if (fbean.name.equals("活动专区")) {
			viewHolder.bbss_title.setVisibility(View.GONE);
			viewHolder.bbss_title.setText("");
		} else {
			// Visibility is reset here because a recycled view may come from the hidden 活动专区 row.
			viewHolder.bbss_title.setText(fbean.name);
			viewHolder.bbss_title.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class ViewHolder {
		TextView bbss_title;
	}

}
