/*
 * Shows each growth record as a list row with its time, description and growth value. Rows are
 * recycled through a ViewHolder kept in the view's tag.
 */
package com.solroria.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bean.GrowthDetailInfo;
import com.solroria.app.util.TimeUtil;

import java.util.List;

/**
 * VIP成长值明细：时间、说明、成长值
 */
public class GrowthDetailAdapter extends BaseAdapter {
	private Context context;
	private List<GrowthDetailInfo> list;

	/**
	 * The caller's list is kept as it is, so clear and add change that same list.
	 */
	public GrowthDetailAdapter(Context context, List<GrowthDetailInfo> list) {
		this.context = context;
		this.list = list;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void add(List<GrowthDetailInfo> data) {
		list.addAll(data);
		notifyDataSetChanged();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GrowthDetailInfo info = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent, so the item layout's root layout params are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.growth_detail_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.growth_detail_time);
			holder.info = (TextView) convertView.findViewById(R.id.growth_detail_info);
			holder.value = (TextView) convertView.findViewById(R.id.growth_detail_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// add_time must be a decimal number string; anything else makes Long.parseLong throw
		// NumberFormatException and the row fails.
		holder.time.setText(TimeUtil.DialtoLocalTimeString(Long.parseLong(info.add_time)));
		holder.info.setText(info.type_name);
		// growth is a String, so the CharSequence overload is used, not the resource-id one.
		holder.value.setText(info.growth);
		return convertView;
	}

	class ViewHolder {
		TextView time, info, value;
	}
}
