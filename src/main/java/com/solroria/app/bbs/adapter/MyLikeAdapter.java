/*
 * Lists topics with an optional checkbox per row for picking topics to remove. isPointShow shows
 * or hides the boxes. When isallchek and the static isSinger are both true, each removable topic
 * is ticked. isCheckMap maps positions to ticked state. getView adds missing entries and the
 * checkbox listener writes changes back, so taps and code share one map. getSelectedItems joins
 * the cid of each ticked row in list order.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.BbsComBean.ListData.Topic;
import com.solroria.app.util.TimeUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyLikeAdapter extends BaseAdapter {

	/**
	 * Position to ticked state; entries are created by the constructor and add, and lazily in
	 * getView.
	 */
	public Map<Integer, Boolean> isCheckMap = new HashMap<Integer, Boolean>();

	private Context mContext;
	private boolean isPointShow = false;
	private boolean isallchek = false;
	/**
	 * Static, so one value is shared by every MyLikeAdapter instance.
	 */
	public static boolean isSinger = false;
	List<Topic> topics;

	public MyLikeAdapter(Context context, List<Topic> topic) {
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
		// As in the constructor, every position, old and new, is reset to unticked.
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
		return id;
	}

	public void isShow(boolean pointshow) {
		isPointShow = pointshow;
		notifyDataSetChanged();
	}

	public void isallche(boolean allchek) {
		isallchek = allchek;
		// Both flags must be true. Each entry then becomes the topic's isCanRemove value:
		// removable flags [true, false, true] give {0: true, 1: false, 2: true}, so rows that
		// cannot be removed stay unticked.
		if (isallchek == true && isSinger == true) {
			for (int i = 0; i < topics.size(); i++) {
				isCheckMap.put(i, topics.get(i).isCanRemove());
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * 控制全选或全不选
	 */
	public void configCheckMap(boolean bool) {
		// Sets entries without notifyDataSetChanged, so visible checkboxes update only on the next
		// refresh.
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
		// With cids 3 and 8 ticked, the loop builds "3,8," and the trailing comma is removed to
		// give "3,8"; with none ticked it returns "".
		StringBuffer idsString = new StringBuffer();
		for (int i = 0; i < topics.size(); i++) {
			if (this.isCheckMap.get(i)) {
				idsString.append(topics.get(i).cid + ",");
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
	 * message_icon is not set when the holder is built; getView stores the checkbox into it on
	 * each bind.
	 */
	public static class ViewHolderLike {
		private TextView BB_title;
		private TextView BB_forum_name;
		private TextView BB_add_time;
		private TextView BB_reply_num;
		private TextView tvhot;
		private TextView tvnew;
		private TextView tvfine;
		public CheckBox message_icon;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Topic tbean = topics.get(position);
		ViewHolderLike viewHolder;

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.bbs_list_item, null);
			viewHolder = new ViewHolderLike();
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
			viewHolder = (ViewHolderLike) convertView.getTag();
		}

		viewHolder.BB_title.setText(tbean.title);
		viewHolder.BB_forum_name.setText(tbean.forum_name);
		// In this list the forum name and reply count are always hidden, though the title and time
		// are still filled.
		viewHolder.BB_forum_name.setVisibility(View.GONE);
		viewHolder.BB_add_time.setText(TimeUtil.DialtoLocalTimeString(Long
				.parseLong(tbean.add_time)));

		viewHolder.BB_reply_num.setVisibility(View.GONE);

		boolean isCanRemove = tbean.isCanRemove();
		// The checkbox is looked up on every bind instead of being taken from the holder.
		CheckBox cb = (CheckBox) convertView.findViewById(R.id.message_icon);
		if (isPointShow == true) {
			cb.setVisibility(View.VISIBLE);
		} else {
			cb.setVisibility(View.GONE);
		}

		if (isallchek == true && isSinger == true && isCheckMap.get(position) == null) {
			// When select-all is on, every row is marked in isallche; here only a row without an
			// entry is marked, so a row the user unticked stays unticked.
			isCheckMap.put(position, true);
		}
		// A fresh listener replaces the recycled box's old one before any setChecked, so a
		// recycled box writes only into this row's entry. Because it is attached first, the
		// setChecked calls below also write their value back to the map whenever they change the
		// box's state.
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isCheckMap.put(position, isChecked);
			}
		});
		// A row that cannot be removed has its box hidden and unticked even when isPointShow is
		// on.
		if (!isCanRemove) {
			cb.setVisibility(View.GONE);
			cb.setChecked(false);
		} else {
			// A removable row with no entry starts unticked.
			if (isCheckMap.get(position) == null) {
				isCheckMap.put(position, false);
			}
		}

		// The map decides the box's final state after the steps above.
		cb.setChecked(isCheckMap.get(position));
		viewHolder.message_icon = cb;

		return convertView;

	}

}
