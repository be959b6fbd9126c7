/*
 * Shows a paged, pull-to-refresh list of the topics the signed-in user has replied to, with an
 * optional keyword search in the title bar. Pull-down, the delayed first load and the search box's
 * editor action all call onPullDown, which resets mPageRecorder and asks for the first window.
 * Pull-up calls onPullUp, which advances the recorder unless totalPage is reached. Every request
 * goes through get_my_Reply, whose success handler stores totalPage and hands the rows to
 * bindData; tapping a row opens BBstoakInfoActivity with that topic's aid.
 */
package com.solroria.app.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bbs.adapter.CommonAdapter;
import com.solroria.app.bbs.bean.BbsComBean;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 我回复的话题
 * 
 */
public class MyReplyTopicActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context;
	private TextView tvleft;
	private TextView tvTitle;
	private EditText etSearch;
	private TextView bianji;
	private LinearLayout llSign;
	private LinearLayout llsb;
	private LinearLayout llike;
	private LinearLayout llInfo;
	/**
	 * Back-button caption the caller passes under "left_title_string"; the launching Intent must
	 * carry extras, since getExtras() is dereferenced without a check.
	 */
	private String leftTitle;

	/**
	 * Holds the current request window; its start field is also compared with totalPage in
	 * onPullUp to decide whether another page exists.
	 */
	PageRecorder mPageRecorder = new PageRecorder();
	/**
	 * Cleared by the first get_my_Reply call, so the progress dialog appears only for the initial
	 * load and not for later refreshes, searches or pages.
	 */
	private boolean isFirst = true;
	/**
	 * Page count from the latest successful response; stays 1 until one arrives.
	 */
	int totalPage = 1;
	private XListView lv_Topic;
	private CommonAdapter bbsListAdapter;

	/**
	 * Backing list for CommonAdapter; rows are replaced or appended through the adapter's clear
	 * and add, not through this field.
	 */
	private List<BbsComBean.ListData.Topic> list = new ArrayList<BbsComBean.ListData.Topic>();
	private String uid;

	@Override
	protected int getContentViewID() {
		return R.layout.my_lst_common;
	}

	@Override
	protected void initWidget() {
		context = this;
		Intent intent = getIntent();
		leftTitle = intent.getExtras().getString("left_title_string");

		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("我回复的话题");
		tvleft = (TextView) findViewById(R.id.tvback);
		tvleft.setOnClickListener(this);
		tvleft.setText(leftTitle);
		bianji = (TextView) findViewById(R.id.bianji);
		bianji.setBackgroundResource(R.drawable.icon_search);
		bianji.setText("");
		etSearch = (EditText) findViewById(R.id.etSearch);
		bianji.setOnClickListener(this);

		tvleft.setVisibility(View.VISIBLE);
		bianji.setVisibility(View.VISIBLE);

		lv_Topic = (XListView) findViewById(R.id.lv_Topic);
		// Any editor action reruns the query from the first page with the current text; only
		// IME_ACTION_SEND is reported as consumed, so other actions still get their default
		// handling.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				onPullDown();
				if (arg1 == EditorInfo.IME_ACTION_SEND) {
					return true;
				}
				return false;
			}
		});

	}

	@Override
	protected void initData() {
		lv_Topic.setOnItemClickListener(this);
		lv_Topic.setPullLoadEnable(true, false);
		lv_Topic.setPullRefreshEnable(true);

		lv_Topic.setOnItemClickListener(this);
		lv_Topic.setPullLoadEnable(true, false);
		lv_Topic.setPullRefreshEnable(true);

		bbsListAdapter = new CommonAdapter(context, list);
		lv_Topic.setAdapter(bbsListAdapter);

		lv_Topic.setXListViewListener(listener);

		// The first load is posted 200 ms later instead of running inline, so it starts only after
		// initData has returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onPullDown();
			}
		}, 200);
	}

	/**
	 * Routes XListView gestures: refresh restarts from the first page, load-more asks for the next
	 * one, and scrolling is ignored.
	 */
	private IXListViewListener listener = new IXListViewListener() {

		public void onScroll() {
		};

		public void onRefresh() {
			onPullDown();
		};

		public void onLoadMore() {
			onPullUp();
		};

	};

	/**
	 * On the first page the adapter is emptied before adding, so a refresh or new search replaces
	 * the rows; later pages are appended below them.
	 */
	private void bindData(List<BbsComBean.ListData.Topic> list) {
		if (mPageRecorder.isFirstPage())// 当为第一页时
			bbsListAdapter.clear();// 清空
		bbsListAdapter.add(list);// 加载，刷新适配器。
	}

	private void onPullDown() {
		mPageRecorder.reset();
		int end = mPageRecorder.end;
		int start = mPageRecorder.start;
		get_my_Reply(end, start);
	}

	private void onPullUp() {
		// No request is sent once start equals totalPage; e.g. with totalPage 3 and start 3, the
		// footer switches to its no-more-data state and any refresh spinner stops.
		if (mPageRecorder.start == totalPage) {
			lv_Topic.stopNoDataMore();// 无更多数据
			lv_Topic.stopRefresh();
		} else {
			int end = mPageRecorder.nextEnd();
			int start = mPageRecorder.nextStart();
			get_my_Reply(end, start);
		}
	}

	/**
	 * Requests one window of the user's replies, passing end then start, plus the trimmed search
	 * text as keyword (empty when nothing is typed).
	 */
	private void get_my_Reply(int end, int start) {
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		// The uid is read from SharedPreferences on each call; the uid field is not used.
		String SpUid = getStringFromSP("SpName", "SpUid");
		AlsClientHelper helper = new AlsClientHelper();
		helper.get_my_Reply(SpUid, end, start, etSearch.getText().toString()
				.trim(), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// Both indicators are stopped because the failed request may have come from either
				// gesture; the rows already shown are kept.
				dismissProgressDialog();
				lv_Topic.stopRefresh();
				lv_Topic.stopLoadMore();
				Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dismissProgressDialog();
				// The refresh header is stopped only after a first-page load, while the load-more
				// footer is always stopped.
				if (mPageRecorder.isFirstPage())
					lv_Topic.stopRefresh();// 停止刷新
				lv_Topic.stopLoadMore();
				String result = new String(arg2);
				Log.i("tag", "get_my_Reply:" + result);
				BbsComBean bean = JSON.parseObject(result, BbsComBean.class);
				// Status "1" means rows were returned; Integer.valueOf throws
				// NumberFormatException if total_page is not a plain integer.
				if (bean.status.equals("1")) {
					String totalpage = bean.data.total_page;
					totalPage = Integer.valueOf(totalpage);
					bindData(bean.data.list);
				} else {
					// Any other status empties the list and shows the server's info text.
					bbsListAdapter.clear();
					Toast.makeText(context, bean.info, Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.tvback:
			finish();
			break;
		// Each click flips isSelectAll. When it is on, the search field replaces the back button
		// and title, and bianji reads 取消 with no background. When it is off, that layout and the
		// search icon come back. The typed text stays in etSearch either way, and later loads
		// still send it.
		case R.id.bianji:
			isSelectAll = isSelectAll ? false : true;
			if (isSelectAll) {
				etSearch.setVisibility(View.VISIBLE);
				tvleft.setVisibility(View.GONE);
				tvTitle.setVisibility(View.GONE);
				bianji.setVisibility(View.VISIBLE);

				bianji.setText("取消");
				bianji.setBackgroundDrawable(null);
			} else {
				etSearch.setVisibility(View.GONE);
				tvleft.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.VISIBLE);
				bianji.setVisibility(View.VISIBLE);

				bianji.setText("");
				bianji.setBackgroundResource(R.drawable.icon_search);

			}
			break;
		default:
			break;
		}

	}

	/**
	 * Search-mode flag, false at start to match the search icon set in initWidget.
	 */
	private boolean isSelectAll = false;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		BbsComBean.ListData.Topic b = (BbsComBean.ListData.Topic) bbsListAdapter
				.getItem(arg2 - 1);
		Intent intent = new Intent(this, BBstoakInfoActivity.class);
		intent.putExtra("aid", b.aid);
		startActivity(intent);
	}

}
