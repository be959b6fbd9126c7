/*
 * Shows the user's points history as a paged list with pull-to-refresh and load-more. Pulling down
 * resets the shared PageRecorder and asks for the first page. Pulling up asks for the next page
 * until the recorder's start reaches the server's total_page. Each request is signed as an SHA1
 * hash of the AES-encrypted query string and answered in handleMessage, where bindData replaces
 * the rows for page one and appends them for later pages.
 */
package com.solroria.app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.IntegralDetailAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.Detailbean;
import com.solroria.app.bean.IntegralDetailBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 * 
 */

public class DetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView all_title;
	private Context context;
	private XListView detail_listview;
	private TextView tvback;
	private String param;
	private String sign;
	private int uid;
	private List<Detailbean> list = new ArrayList<Detailbean>();
	private IntegralDetailAdapter adapter;
	/**
	 * Starts at 1 and is replaced by total_page from each successful reply; onPullUp compares the
	 * recorder's start against it.
	 */
	int totalPage = 1;
	/**
	 * Lets only the very first request show a progress dialog; later loads rely on the list's own
	 * pull indicators.
	 */
	private boolean isFirst = true;
	/**
	 * Static, so the paging state outlives any one instance; onPullDown resets it before each
	 * first-page load.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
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
	protected int getContentViewID() {
		return R.layout.detail;
	}

	@Override
	protected void initWidget() {
		context = this;

		detail_listview = (XListView) findViewById(R.id.detail_list);
		detail_listview.setPullLoadEnable(true, false);
		detail_listview.setPullRefreshEnable(true);
		adapter = new IntegralDetailAdapter(context, list);
		detail_listview.setAdapter(adapter);
		detail_listview.setXListViewListener(listener);
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("积分明细");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("我的积分");
		tvback.setOnClickListener(this);
		// The first load is posted to a handler on the current (main) thread, so it runs after
		// initWidget returns and the uid assigned below is already set.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				onPullDown();
			}
		}, 200);
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
	}

	private void onPullDown() {
		mPageRecorder.reset();
		// The recorder's end value is sent as size and its start as page, matching loadData's
		// parameter order.
		loadData(mPageRecorder.end, mPageRecorder.start);
	}

	private void onPullUp() {
		// Once the current page equals the total, the list is told there is no more data instead
		// of requesting past the end.
		if (mPageRecorder.start == totalPage) {
			detail_listview.stopNoDataMore();
			detail_listview.stopRefresh();
		} else {
			loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}
	}

	private void loadData(int first, int end) {
		param = "uid=" + uid + "&size=" + Integer.toString(first) + "&page="
				+ Integer.toString(end);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", String.valueOf(uid));
		mMap.put("size", Integer.toString(first));
		mMap.put("page", Integer.toString(end));
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		new AnalyzeJson(handler, "https://www.lendingapp.example/api/app/user_integral_list", mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed for every message, which covers the dialog shown on the first load.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			if (mPageRecorder.isFirstPage()) {
				detail_listview.stopRefresh();
			}
			// Load-more is stopped on every reply, but refresh only when the first page was
			// requested.
			detail_listview.stopLoadMore();
			if (!TextUtils.isEmpty(msg.obj.toString())) {
				try {
					IntegralDetailBean inbean = gson.fromJson(
							msg.obj.toString(), IntegralDetailBean.class);
					if (inbean.status.equals("1")) {
						List<Detailbean> list = inbean.data.list;
						String total_page = inbean.data.total_page;
						// total_page must be numeric; a parse failure goes to the catch below and
						// leaves the rows and totalPage unchanged.
						totalPage = Integer.valueOf(total_page);
						bindData(list);
					} else {
						adapter.clear();
						Toast.makeText(context, inbean.info, Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// An empty reply clears all rows.
				adapter.clear();
			}
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@Override
	protected void initData() {

	}

	private void bindData(List<Detailbean> data) {
		// Page one replaces the existing rows, and later pages are appended after them.
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		adapter.add(data);
	}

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

}
