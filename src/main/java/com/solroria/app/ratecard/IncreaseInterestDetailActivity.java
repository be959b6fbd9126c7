/*
 * Shows the user's paged rate-ticket records in a pull-to-refresh XListView. initWidget sets up
 * the list and, 200 ms later, runs the first pull-down load; refresh and load-more gestures reach
 * onPullDown and onPullUp through the listener, and both build a signed request in loadData.
 * handleMessage parses the reply into IncreaseRateDetailData, stores the page total and hands the
 * tickets to bindData, which replaces the rows on the first page and appends them otherwise. The
 * static mPageRecorder holds the paging state these steps share.
 */
package com.solroria.app.ratecard;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.IncreaseInterestDetailAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.ratecard.HinkeCardBean.HinkeCardData.TicketListBean;
import com.solroria.app.bean.IncreaseRateDetailInfoData;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class IncreaseInterestDetailActivity extends BaseActivity implements  View.OnClickListener {
	XListView increase_interest__detail_listview;
	TextView tvback;
	TextView all_title;
	/**
	 * Static, so one paging position is shared by every instance of this activity; onPullDown
	 * resets it before each full reload.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	IncreaseInterestDetailAdapter adapter;
	/**
	 * Page count taken from the last successful reply, starting at 1; onPullUp stops requesting
	 * when the current page reaches it.
	 */
	int totalPage = 1;
	/** 是否是第一次进入 */
	private boolean isFirst = true;
	String uid;
	List<TicketListBean> list = new ArrayList<TicketListBean>();
	String param,sign;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvback :
				finish();
				break;

			default :
				break;
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.increase_interest_detail;
	}

	@Override
	protected void initWidget() {
		uid = this.getStringFromSP("SpName", "SpUid");
		all_title = (TextView)findViewById(R.id.all_title) ;
		all_title.setText("加息卡明细");
		tvback = (TextView)findViewById(R.id.tvback) ;
		tvback.setText("返回");
		tvback.setOnClickListener(this);
		increase_interest__detail_listview = (XListView) findViewById(R.id.increase_interest_detail_list);
		increase_interest__detail_listview.setPullLoadEnable(true,false);
		increase_interest__detail_listview.setPullRefreshEnable(true);
		adapter = new IncreaseInterestDetailAdapter(this,list);
		increase_interest__detail_listview.setAdapter(adapter);
		increase_interest__detail_listview.setXListViewListener(listener);
		// The first load is posted 200 ms later rather than run inline, so it starts only after
		// initWidget has returned.
		Handler handler=new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				onPullDown();
			}
		}, 200);
	}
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
	private void onPullDown() {
		mPageRecorder.reset();
		// loadData sends its first argument as size and its second as page, so here end becomes
		// the page size and start the page number.
		loadData(mPageRecorder.end,mPageRecorder.start);
	}

	private void loadData(int first,int end) {
		// The plain query string is AES-encrypted, trimmed and hashed with SHA1 to make the sign;
		// if encryption throws, the exception is only printed and the plain string is hashed
		// instead.
		param = "uid=" + uid + "&size=" + Integer.toString(first)+"&page="+Integer.toString(end);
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
		// Cleared so no keys from an earlier request remain; only the hash is sent, alongside the
		// plain uid, size and page.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		mMap.put("size",Integer.toString(first));
		mMap.put("page",Integer.toString(end));
		// The progress dialog appears only for the first load of this activity; handleMessage
		// dismisses it.
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		// The last argument, 1, is the same code handleMessage switches on.
		new AnalyzeJson(handler, "https://www.finance-app.example/api/app/rate_ticket_list", mMap, 1);
	}

	private void onPullUp() {
		// When the current page equals totalPage no request is made and the list shows its
		// no-more-data state; otherwise nextEnd() and nextStart() go to loadData in the same
		// size-then-page order as onPullDown.
		if (mPageRecorder.start == totalPage) {
			increase_interest__detail_listview.stopNoDataMore();
			increase_interest__detail_listview.stopRefresh();
		} else {
			loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}
	}

	@Override
	protected void initData() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Dismissed for every message, even when no dialog was shown.
		dismissProgressDialog();
		switch (msg.what) {
			case 1:
				// The refresh indicator is stopped only for a first-page reply, while the
				// load-more indicator is stopped for every reply.
				if (mPageRecorder.isFirstPage()) {
					increase_interest__detail_listview.stopRefresh();
				}
				increase_interest__detail_listview.stopLoadMore();
				// An empty reply empties the list.
				if (TextUtils.isEmpty(msg.obj.toString())) {
					adapter.clear();
					break;
				}
				IncreaseRateDetailData data_info;
				try {
					data_info = gson.fromJson(msg.obj.toString(), IncreaseRateDetailData.class);
					// Status "1" means success; any other status clears the list and shows the
					// server's info text. Parse errors, including a total_page that is not an
					// integer, are only printed and leave the rows unchanged.
					if (data_info.status.equals("1")) {
						final List<TicketListBean> list = data_info.data.list;
						final String total_page = data_info.data.total_page;
						totalPage = Integer.valueOf(total_page);
						bindData(list);
					} else {
						adapter.clear();
						Toast.makeText(this,data_info.info, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
		return super.handleMessage(msg);
	}
	private void bindData(List<TicketListBean> data) {
		// A first-page reply replaces all rows, a later page is appended to them.
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		adapter.add(data);
	}
	public class IncreaseRateDetailData {

		public String status;
		public String info;
		public String version;
		public IncreaseRateDetailInfoData data;
	}
}
