/*
 * Read-only adapter over prize entries. Each recycled row shows the prize name and its price
 * followed by the coin unit.
 */
package com.solroria.app.bbs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.bbs.bean.LSBExchangeInfo;

import java.util.List;

/**
 * Prizes that coins buy: name and price per row.
 */
public class LSBExchangeAdapter extends BaseAdapter {
	private Context context;
	private List<LSBExchangeInfo> list;

	/**
	 * No clear or add here, so after changing the list the caller must notify the adapter itself.
	 */
	public LSBExchangeAdapter(Context context, List<LSBExchangeInfo> list) {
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

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		LSBExchangeInfo info = list.get(position);
		ViewHolder holder;
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(R.layout.lsb_exchange_item, null);
			holder = new ViewHolder();
			holder.name = (TextView) contentView.findViewById(R.id.lsb_exchange_name);
			holder.price = (TextView) contentView.findViewById(R.id.lsb_exchange_price);
			contentView.setTag(holder);
		} else {
			// The holder in the tag exists only on views this adapter inflated.
			holder = (ViewHolder) contentView.getTag();
		}
		holder.name.setText(info.getPrize_name());
		// Concatenation turns a null price into the text "null" before the unit.
		holder.price.setText(info.getPrize_price() + "利是币");
		return contentView;
	}

	class ViewHolder {
		TextView name, price;
	}
}
