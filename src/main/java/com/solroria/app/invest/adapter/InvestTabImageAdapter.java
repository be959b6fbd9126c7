/*
 * Builds rows for a project page, showing each ProjectImageData in one of two ways chosen by
 * tab_type. A non-empty tab_type shows a title and HTML content in a WebView. An empty one shows a
 * title and a three-column GridView of thumbnails backed by GridViewAdapter. Tapping a thumbnail
 * opens a full-screen PhotoDialog over the item's images list, starting at the tapped index. Both
 * sections live in one inflated layout and only their visibility changes, so a recycled row can
 * switch between modes.
 */
package com.solroria.app.invest.adapter;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.invest.PhotoDialog;
import com.solroria.app.invest.bean.ProjectImageData;
import com.solroria.app.util.DialogUtils;

import java.util.List;

public class InvestTabImageAdapter extends BaseAdapter {
	private Context context;
	private List<ProjectImageData> dataTab1Beans;
	/**
	 * Holds the most recently opened photo dialog; each thumbnail tap replaces it.
	 */
	Dialog photoDialog;


	public InvestTabImageAdapter(Context context,
								 List<ProjectImageData> dataTab1Beans) {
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
		final ProjectImageData invDetail = dataTab1Beans.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.invest_tab_image_layout, null);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tvContent);
			holder.wvTabWeb = (WebView) convertView.findViewById(R.id.wvTabWeb);
			holder.llProjectDetail = (LinearLayout) convertView.findViewById(R.id.llProjectDetail);
			holder.llProjectImages = (LinearLayout) convertView.findViewById(R.id.llProjectImages);
			holder.siteTile = (TextView) convertView.findViewById(R.id.tvtitle);
			holder.siteGridView = (GridView) convertView.findViewById(R.id.grid_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both sections' visibility is set on every bind, because a recycled row may have shown
		// the other mode last time.
		if(!TextUtils.isEmpty(invDetail.tab_type)){
			holder.llProjectDetail.setVisibility(View.VISIBLE);
			holder.llProjectImages.setVisibility(View.GONE);
			holder.tvTitle.setText(invDetail.title);
			holder.wvTabWeb.loadDataWithBaseURL(null, "<style type=\"text/css\">body{color:black;}</style><body>" + invDetail.content + "</body>",
					"text/html", "utf-8", null);
			holder.wvTabWeb.getSettings().setLayoutAlgorithm(
					WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			holder.wvTabWeb.getSettings().setBuiltInZoomControls(false);
		}else{
			holder.llProjectDetail.setVisibility(View.GONE);
			holder.llProjectImages.setVisibility(View.VISIBLE);
			holder.siteTile.setText(invDetail.title);
			// A new GridViewAdapter is built for the item's thumb list on each bind; passing the
			// grid lets it find cells by tag when their images load.
			GridViewAdapter ia = new GridViewAdapter(context, invDetail.thumb, holder.siteGridView);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
			holder.siteGridView.setLayoutParams(params);
			holder.siteGridView.setHorizontalSpacing(5);
			holder.siteGridView.setStretchMode(GridView.NO_STRETCH);
			// NO_STRETCH with three columns keeps each thumbnail at its own width, spaced 5 pixels
			// apart.
			holder.siteGridView.setNumColumns(3);
			holder.siteGridView.setAdapter(ia);
			holder.siteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					System.out.println("aaa"+position);
					if (dataTab1Beans.size() > 0) {
						photoDialog = new PhotoDialog(context, R.style.MyDialog, invDetail.images, position);
						photoDialog.show();
						// Full-size sizing is applied after show(). Touches outside are then
						// disabled, so only tapping the image closes the dialog from inside it.
						DialogUtils.setDialogFullSize(context, photoDialog, 0);
						photoDialog.setCanceledOnTouchOutside(false);
					}
				}
			});
		}

		return convertView;
	}

	class ViewHolder {
		WebView wvTabWeb;
		TextView tvTitle;
		GridView siteGridView;
		TextView siteTile;
		LinearLayout llProjectImages, llProjectDetail;
	}
}
