/*
 * Lists the signed-in user's articles with status "2" in a pull-to-refresh, paged list, starting
 * with a load 200 ms after the view is built. onPullDown resets mPageRecorder to the first page,
 * and onPullUp saves the current window before advancing it. loadData sends the request; when a
 * later page fails, it rolls the recorder back so the next load-more asks for the same window. A
 * successful response stores totalPage and passes the rows to bindData, and tapping a row opens
 * BBstoakInfoActivity with its aid.
 */
package com.solroria.app.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseFragment;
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

public class PostTopicFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	String uid;
	/**
	 * Sent as the article filter in every request; fixed at "2" here.
	 */
	String status = "2";
	private XListView lv_Topic;
	PageRecorder mPageRecorder = new PageRecorder();
	private boolean isFirst = true;
	int totalPage = 1;
	/**
	 * Recorder window as it stood before the latest load-more; the failure handler restores it.
	 */
	private int lastStart;
	private int lastEnd;
	private CommonAdapter bbsListAdapter;

	private List<BbsComBean.ListData.Topic> list = new ArrayList<BbsComBean.ListData.Topic>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.my_topic_lst, container, false);

		lv_Topic = (XListView) v.findViewById(R.id.lv_Topic);
		lv_Topic.setOnItemClickListener(this);
		lv_Topic.setPullLoadEnable(true, false);
		lv_Topic.setPullRefreshEnable(true);
		lv_Topic.setXListViewListener(listener);

		bbsListAdapter = new CommonAdapter(getActivity(), list);
		lv_Topic.setAdapter(bbsListAdapter);

		// With no uid stored, no automatic load is scheduled and the list stays empty, though the
		// listener is already set, so a pull gesture still calls loadData.
		uid = getStringFromSP("SpName", "SpUid");
		if (TextUtils.isEmpty(uid)) {
			return v;
		}
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onPullDown();
			}
		}, 200);

		return v;
	}

	@Override
	protected void lazyLoad() {

	}

	@Override
	protected boolean onBackPressed() {
		return false;
	}

	/**
	 * On the first page the adapter is emptied before adding, so a refresh replaces the rows;
	 * later pages are appended.
	 */
	private void bindData(List<BbsComBean.ListData.Topic> list) {
		if (mPageRecorder.isFirstPage())// 当为第一页时
			bbsListAdapter.clear();// 清空
		bbsListAdapter.add(list);// 加载，刷新适配器。
	}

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

	private void onPullDown() {
		mPageRecorder.reset();
		int end = mPageRecorder.end;
		int start = mPageRecorder.start;
		loadData(end, start);
	}

	private void onPullUp() {
		// Stops once start equals totalPage; e.g. with totalPage 2 and start 2, no request is made
		// and the footer shows its no-more-data state.
		if (mPageRecorder.start == totalPage) {
			lv_Topic.stopNoDataMore();// 无更多数据
			lv_Topic.stopRefresh();
		} else {
			lastStart = mPageRecorder.start;
			lastEnd = mPageRecorder.end;
			int end = mPageRecorder.nextEnd();
			int start = mPageRecorder.nextStart();
			loadData(end, start);
		}
	}

	/**
	 * The keyword argument is always empty here, and the progress dialog appears only for the
	 * first call.
	 */
	private void loadData(int end, int start) {
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		AlsClientHelper client = new AlsClientHelper();
		client.get_my_article(uid, status, end, start, "",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {
						dismissProgressDialog();
						// A failed first page only stops the spinner; a failed later page puts
						// back lastStart and lastEnd, so the next pull-up asks for the same window
						// again.
						if (mPageRecorder.isFirstPage()) {
							lv_Topic.stopRefresh();
						} else {
							mPageRecorder.start = lastStart;
							mPageRecorder.end = lastEnd;
						}
						lv_Topic.stopLoadMore();
					}

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						dismissProgressDialog();
						// The refresh header is stopped only after a first-page load, while the
						// load-more footer is always stopped.
						if (mPageRecorder.isFirstPage())
							lv_Topic.stopRefresh();// 停止刷新
						lv_Topic.stopLoadMore();
						String result = new String(arg2);
						System.out.println("get_my_article:" + result);
						BbsComBean bean = JSON.parseObject(result,
								BbsComBean.class);
						// Status "1" stores total_page, and Integer.valueOf throws
						// NumberFormatException if it is not a plain integer; any other status
						// clears the list and shows bean.info.
						if (bean.status.equals("1")) {
							String totalpage = bean.data.total_page;
							totalPage = Integer.valueOf(totalpage);
							bindData(bean.data.list);
						} else {
							bbsListAdapter.clear();
							Toast.makeText(getActivity(), bean.info,
									Toast.LENGTH_LONG).show();
						}

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter index is position minus one, e.g. list position 1 opens adapter item 0.
		BbsComBean.ListData.Topic b = (BbsComBean.ListData.Topic) bbsListAdapter
				.getItem(position - 1);
		Intent intent = new Intent(getActivity(), BBstoakInfoActivity.class);
		intent.putExtra("aid", b.aid);
		startActivity(intent);
	}

}
