/*
 * Shows asset change records in rows of the asset_detail_item layout. Each row holds a formatted
 * time, an operation type name and an amount, with the background colour alternating by position.
 * add and clear change the caller's list in place and then refresh the view, so later batches can
 * be appended or the list emptied.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.UserAssetDetail;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class UserAssetDetailAdapter extends BaseAdapter {
	private Context context;
	private List<UserAssetDetail> list;

	public UserAssetDetailAdapter(Context context, List<UserAssetDetail> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tvTime, tvOperation, tvMoney;
		LinearLayout assestDetailItem;
	}

	/**
	 * Appends to the same list given to the constructor, so that list must be modifiable. A null
	 * mData throws from addAll.
	 */
	public void add(List<UserAssetDetail> mData) {
		list.addAll(mData);
		notifyDataSetChanged();
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.asset_detail_item, null);
			holder = new ViewHolder();
			holder.assestDetailItem = (LinearLayout) convertView
					.findViewById(R.id.asset_detail_item);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.userAssetTime);
			holder.tvOperation = (TextView) convertView
					.findViewById(R.id.userAssetOperation);
			holder.tvMoney = (TextView) convertView
					.findViewById(R.id.userAssetMoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// add_time must be a whole-number string, or parseLong throws a NumberFormatException
		// while the row is being drawn.
		String datetime = TimeUtil.DialtoLocalTimeString(Long
				.parseLong(list.get(position).getAdd_time()));
		holder.tvTime.setText(datetime);
		holder.tvOperation.setText(list.get(position).getType_name());
		holder.tvMoney.setText(list.get(position).getAffect_money());
		// Position 0 gives 1 % 2 = 1, so the row is white, and position 1 gives investment_bg. The
		// colour is set on every bind so a recycled row never keeps its old colour.
		if ((position+1) % 2 != 0) {
			holder.assestDetailItem.setBackgroundResource(R.color.white);
		} else {
			holder.assestDetailItem
					.setBackgroundResource(R.color.investment_bg);
		}

		return convertView;
	}
}
