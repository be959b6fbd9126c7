/*
 * List adapter that shows each InvestTabDetail as a title plus an HTML body rendered in a WebView
 * inside the row. Rows are inflated once and then reused through a ViewHolder kept in the view's
 * tag. Every bind reloads the WebView with the current item's content.
 */
package com.solroria.app.invest.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.invest.bean.InvestTab1Bean;

import java.util.List;

public class InvestTab1Adapter extends BaseAdapter {
	private Context context;
	private List<InvestTab1Bean.InvestTabDetail> dataTab1Beans;

	public InvestTab1Adapter(Context context,
			List<InvestTab1Bean.InvestTabDetail> dataTab1Beans) {
		this.context = context;
		this.dataTab1Beans = dataTab1Beans;

	}

	@Override
	public int getCount() {

		return dataTab1Beans.size();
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
		InvestTab1Bean.InvestTabDetail invDetail = dataTab1Beans.get(position);
		ViewHolder holder = null;
		// A recycled row already carries its holder, so only the first bind of a row pays for
		// inflation and view lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invest_listview_item, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvContent);
			holder.wvTabWeb = (WebView) convertView.findViewById(R.id.wvTabWeb);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tvTitle.setText(invDetail.title);
		// Wraps the item's HTML in a body with black text. Because the base URL is null, relative
		// links and images inside the content have no host to resolve against.
		holder.wvTabWeb.loadDataWithBaseURL(null, "<style type=\"text/css\">body{color:black;}</style><body>" + invDetail.content + "</body>",
				"text/html", "utf-8", null);
		// Single-column layout fits the content to the row's width; both pinch and on-screen zoom
		// controls are turned off.
		holder.wvTabWeb.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		holder.wvTabWeb.getSettings().setBuiltInZoomControls(false);
		holder.wvTabWeb.getSettings().setDisplayZoomControls(false);
		return convertView;
	}

	class ViewHolder {
		WebView wvTabWeb;
		TextView tvTitle;
	}
}
