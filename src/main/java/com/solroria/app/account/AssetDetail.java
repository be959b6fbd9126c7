/*
 * Lists the user's fund movement records page by page in a pull-to-refresh list. Each load builds
 * the uid, size and page string, encrypts it with AES, hashes it with SHA1 into a sign and posts
 * it with request code 1. handleMessage parses the reply, stores the total page count and fills
 * the adapter. Pull-down resets the page recorder and starts over, and pull-up asks for the next
 * page until the current page equals that count.
 */
package com.solroria.app.account;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.UserAssetDetailAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.UserAssetDetail;
import com.solroria.app.bean.UserAssetDetailData;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class AssetDetail extends BaseActivity implements View.OnClickListener {
	TextView tvLeft, tvTitle;
	XListView listview;
	private List<UserAssetDetail> user_asset_list = new ArrayList<UserAssetDetail>();
	private UserAssetDetailAdapter adapter;
	String uid, param, sign, size, page;
	/**
	 * Static, so all instances of this activity share one paging position; it is separate from
	 * AppointmentRecord's recorder, which is that class's own static field.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	private boolean isFirst = true;
	int totalPage = 1;
	/**
	 * Refresh reloads from the first page, and load-more fetches the next one.
	 */
	private IXListViewListener listener = new IXListViewListener() {
		@Override
		public void onScroll() {

		}

		@Override
		public void onRefresh() {
			onPullDown();
		}

		@Override
		public void onLoadMore() {
			onPullUp();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected int getContentViewID() {
		return R.layout.asset_detail;
	}

	@Override
	protected void initWidget() {
		uid = getStringFromSP("SpName", "SpUid");
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvLeft.setText("我的存钱罐");
		tvLeft.setOnClickListener(this);
		tvTitle.setText("资金明细");
		listview = (XListView) findViewById(R.id.lv_user_asset_list);
		listview.setPullLoadEnable(true, false);
		listview.setPullRefreshEnable(true);
		listview.setXListViewListener(listener);
		adapter = new UserAssetDetailAdapter(this, user_asset_list);
		listview.setAdapter(adapter);
		// The first load runs 200 ms after the widgets are set up.
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				onPullDown();
			}
		};
		handler.postDelayed(runnable, 200);

	}

	@Override
	protected void initData() {

	}

	/**
	 * A first-page result replaces the list contents, and any later page is appended.
	 */
	private void bindData(List<UserAssetDetail> data) {
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		adapter.add(data);
	}

	private void onPullDown() {
		mPageRecorder.reset();
		load(mPageRecorder.end, mPageRecorder.start);
	}

	private void onPullUp() {
		// On the last page only the no-more-data state is shown, and no request goes out.
		if (mPageRecorder.start == totalPage) {
			listview.stopNoDataMore();
		} else {
			load(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}
	}

	/**
	 * first is sent as size and end as page, and onPullDown passes the recorder's end and start in
	 * that order. If encryption throws, the plain string is hashed instead.
	 */
	private void load(int first, int end) {
		param = "uid=" + uid + "&size=" + Integer.toString(first) + "&page="
				+ Integer.toString(end);
		Log.e("param", param);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		param = param.trim();
		Log.e("param", param);
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		mMap.put("size", Integer.toString(first));
		mMap.put("page", Integer.toString(end));
		// Only the first request of this screen shows the progress dialog.
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		new AnalyzeJson(handler, "https://www.sample-lender.example/api/app/user_money_log", mMap, 1);
	}

	public class AssetDetailData {
		public String status;
		public String info;
		public String version;
		public UserAssetDetailData data;
	}

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			// Stops the refresh indicator only for first-page replies, and load-more always.
			if (mPageRecorder.isFirstPage()) {
				listview.stopRefresh();
			}
			listview.stopLoadMore();
			try {
				AssetDetailData mAssetDetailData = gson
						.fromJson(msg.obj.toString(),
								new TypeToken<AssetDetailData>() {
								}.getType());
				if (mAssetDetailData.status.equals("1")) {
					String total_page = mAssetDetailData.data.getTotal_page();
					// A total_page that is not an integer throws into the catch below, which
					// leaves the list as it was.
					totalPage = Integer.valueOf(total_page);
					bindData(mAssetDetailData.data.getList());
					// Shows the server's info text on success as well as on failure.
					Toast.makeText(this, mAssetDetailData.info,
							Toast.LENGTH_LONG).show();
				} else {
					adapter.clear();
					Toast.makeText(this, mAssetDetailData.info,
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		return super.handleMessage(msg);
	}
}
