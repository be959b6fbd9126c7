/*
 * Backs the coin log list: one recycled row per entry with time, operation name and coin amount.
 * The adapter works on the caller's list, and clear and add notify the view.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.LSBDetailInfo;
import com.solroria.app.util.TimeUtil;

import java.util.List;

/**
 * Coin log rows: time, operation and amount.
 */
public class LSBDetailAdapter extends BaseAdapter {
	private Context context;
	private List<LSBDetailInfo> list;

	public LSBDetailAdapter(Context context, List<LSBDetailInfo> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * Empties the shared list itself, so the caller sees it empty too.
	 */
	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	public void add(List<LSBDetailInfo> data) {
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
	public View getView(int position, View contentView, ViewGroup parent) {
		LSBDetailInfo info = list.get(position);
		ViewHolder holder;
		if (contentView == null) {
			// Only a fresh view is inflated; recycled views reuse the holder from their tag.
			contentView = LayoutInflater.from(context).inflate(R.layout.lsb_detail_item, null);
			holder = new ViewHolder();
			holder.time = (TextView) contentView.findViewById(R.id.lsb_detail_time);
			holder.operation = (TextView) contentView.findViewById(R.id.lsb_detail_operation);
			holder.coin = (TextView) contentView.findViewById(R.id.lsb_detail_coin);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		// add_time is parsed as a long; a value that is not a number throws NumberFormatException.
		holder.time.setText(TimeUtil.DialtoLocalTimeString(Long.parseLong(info.add_time)));
		holder.operation.setText(info.type_name);
		// lsb is shown exactly as the server string gives it.
		holder.coin.setText(info.lsb);
		return contentView;
	}

	class ViewHolder {
		TextView time, operation, coin;
	}
}
