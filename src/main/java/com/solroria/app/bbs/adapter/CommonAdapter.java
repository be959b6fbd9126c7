/*
 * Backs a list of forum topics with rows inflated from bbs_list_item, plus a selection map keyed
 * by row position. The constructor and add set every position to unticked. selectIndex, selectAll
 * and configCheckMap change entries. getSelectedItems walks the list in order and joins the aid of
 * each ticked topic. getView reuses rows through the ViewHolder tag and fills in title, forum
 * name, formatted time and reply count. The list passed in is kept by reference, so add and clear
 * change the caller's list.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.BbsComBean.ListData.Topic;
import com.solroria.app.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonAdapter extends BaseAdapter {

	/**
	 * Keys are positions, not topic ids; selectIndex and getSelectedItems unbox the stored
	 * Boolean, so each position they read needs an entry.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();
	private Context mContext;
	private boolean isPointShow = false;
	private boolean isallchek = false;
	List<Topic> topics;

	public CommonAdapter(Context context, List<Topic> topic) {
		this.mContext = context;
		this.topics = topic;

		/**
		 * 初始化isCheckMap 键值对，键表示索引，值表示是否选中
		 */
		for (int i = 0; i < topic.size(); i++) {
			isCheckMap.put(i, false);
		}

	}

	/**
	 * 添加数据的方法
	 * 
	 * @param mData
	 */
	public void add(List<Topic> mData) {
		// After appending, the loop covers the whole list, so earlier ticks are cleared too: with
		// 3 rows and row 1 ticked, adding 2 leaves 5 entries, all false.
		topics.addAll(mData);
		// 添加新的数据后需要重置isCheckMap映射关系表
		for (int i = 0; i < topics.size(); i++) {
			isCheckMap.put(i, false);
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 删除数据的方法
	 */
	public void clear() {
		// Only the topic list is emptied; the map keeps its keys, and a later add overwrites them
		// from index 0.
		topics.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return topics.size();
	}

	@Override
	public Object getItem(int position) {
		return topics.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the item id.
		return id;
	}

	public void isShow(boolean pointshow) {
		isPointShow = pointshow;
		notifyDataSetChanged();
	}

	public void isallche(boolean allchek) {
		isallchek = allchek;
		notifyDataSetChanged();
	}

	/**
	 * 控制全选或全不选
	 */
	public void configCheckMap(boolean bool) {
		// Unlike selectAll, this sets the entries without notifyDataSetChanged, so visible rows
		// redraw only when the list next refreshes.
		for (int i = 0; i < topics.size(); i++) {
			isCheckMap.put(i, bool);
		}
	}

	public void selectIndex(int position) {

		// Flips the stored value; the unboxing needs an entry for this position.
		if (isCheckMap.get(position)) {
			isCheckMap.put(position, false);
		} else {
			isCheckMap.put(position, true);
		}
		notifyDataSetChanged();
	}

	/**
	 * 获取当前被选中的项的id号
	 * 
	 * @return 当前被选中的项的id
	 */
	public String getSelectedItems() {
		// With aids 7 and 9 ticked, the loop builds "7,9," and the trailing comma is removed to
		// give "7,9"; with nothing ticked the result is "".
		StringBuffer idsString = new StringBuffer();
		for (int i = 0; i < topics.size(); i++) {
			if (this.isCheckMap.get(i)) {
				idsString.append(topics.get(i).aid + ",");
			}
		}
		if (idsString.length() > 0) {
			idsString.deleteCharAt(idsString.length() - 1);
		}
		return idsString.toString();
	}

	/**
	 * 全选或全不选并刷新列表
	 * 
	 * @param isSelectAll
	 *            是否全选
	 */
	public void selectAll(boolean isSelectAll) {
		for (int i = 0; i < topics.size(); i++) {
			isCheckMap.put(i, isSelectAll);
		}
		notifyDataSetChanged();
	}

	/**
	 * Holds the views found once per inflated row, so a recycled row skips findViewById.
	 */
	class ViewHolder {
		private TextView BB_title;
		private TextView BB_forum_name;
		private TextView BB_add_time;
		private TextView BB_reply_num;
		private TextView tvhot;
		private TextView tvnew;
		private TextView tvfine;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Topic tbean = topics.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bbs_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.BB_title = (TextView) convertView
					.findViewById(R.id.BB_title);
			viewHolder.BB_forum_name = (TextView) convertView
					.findViewById(R.id.BB_forum_name);

			viewHolder.BB_add_time = (TextView) convertView
					.findViewById(R.id.BB_add_time);
			viewHolder.BB_reply_num = (TextView) convertView
					.findViewById(R.id.BB_reply_num);
			viewHolder.tvhot = (TextView) convertView.findViewById(R.id.tvhot);
			viewHolder.tvfine = (TextView) convertView
					.findViewById(R.id.tvfine);
			viewHolder.tvnew = (TextView) convertView.findViewById(R.id.tvnew);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.BB_title.setText(tbean.title);
		viewHolder.BB_forum_name.setText(tbean.forum_name);
		// add_time must be a numeric string; Long.parseLong throws NumberFormatException
		// otherwise.
		viewHolder.BB_add_time.setText(TimeUtil.DialtoLocalTimeString(Long
				.parseLong(tbean.add_time)));
		// The reply label is set only when reply_num has text, as the number followed by the 回复
		// suffix.
		if (!TextUtils.isEmpty(tbean.reply_num)) {
			viewHolder.BB_reply_num.setText( tbean.reply_num + " 回复");
		}

		return convertView;
	}

}
