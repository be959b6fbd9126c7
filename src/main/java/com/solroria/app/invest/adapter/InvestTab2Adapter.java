/*
 * Paged list adapter for investment records: each row shows the display name, the capital with a
 * yuan suffix, and a time formatted by TimeUtil. add and clear write into the list passed to the
 * constructor and then refresh the view, so the caller and the adapter share one list.
 */
package com.solroria.app.invest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.invest.bean.InvestListBean;
import com.solroria.app.util.TimeUtil;

import java.util.List;

public class InvestTab2Adapter extends BaseAdapter {
	private Context context;
	private List<InvestListBean.data.list> dataTab1Beans;


	public InvestTab2Adapter(Context context,
			List<InvestListBean.data.list> dataTab1Beans) {
		this.context = context;
		this.dataTab1Beans = dataTab1Beans;

	}

	@Override
	public int getCount() {

		return dataTab1Beans.size();
	}

	/**
	 * Appends after the existing rows; calling clear first replaces the data instead.
	 */
	public void add(List<InvestListBean.data.list> mData) {
		dataTab1Beans.addAll(mData);
		notifyDataSetChanged();
	}

	public void clear() {
		dataTab1Beans.clear();
		notifyDataSetChanged();
	}


	@Override
	public Object getItem(int position) {
		return dataTab1Beans.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InvestListBean.data.list invLists = dataTab1Beans.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invest_item, null);
			holder = new ViewHolder();
			holder.tvNickname = (TextView) convertView.findViewById(R.id.tvNickname);
			holder.tvMoney = (TextView) convertView.findViewById(R.id.tvMoney);
			holder.tvInfo = (TextView) convertView.findViewById(R.id.tvInfo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvNickname.setText(invLists.show_name);
		holder.tvMoney.setText(invLists.capital + "元");
		// add_time must be a decimal string, because Long.parseLong throws NumberFormatException
		// on null, empty or non-numeric text and the row bind stops there.
		holder.tvInfo.setText(TimeUtil.toLocalTimeString1(Long.parseLong(invLists.add_time)));
		return convertView;
	}

	/**
	 * Caches the text views found when a row is first inflated.
	 */
	class ViewHolder {
		WebView wvTabWeb;
		TextView tvNickname, tvMoney, tvInfo;
	}
}
