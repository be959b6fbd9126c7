/*
 * Shows the signed-in user's favourited forum topics in a paged pull-to-refresh list, with a
 * keyword search and an edit mode for removing several at once. Pull-down and the search field
 * both restart at the first page through onPullDown, pull-up fetches the next page through
 * onPullUp, and get_my_like sends each request and passes the parsed topics to bindData. The
 * title-bar buttons switch between normal, search and edit states by changing view visibility and
 * label text. Rlischek records whether edit mode is off, which decides whether tapping a row
 * toggles its selection or opens the topic.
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
import com.solroria.app.bbs.adapter.MyLikeAdapter;
import com.solroria.app.bbs.bean.BbsComBean;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 已收藏
 *
 */
public class MyLikeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tvTitle, tvleft, bianji;
	private TextView all_check, delet;
	private Context context;
	private LinearLayout llInfo;
	private LinearLayout llSign;
	private LinearLayout llike;
	private LinearLayout llsb;
	private LinearLayout Lidelete;
	private EditText etSearch;

	private TextView tvRight;
	private XListView lv_Topic;
	private String uid;
	private String TAG = MyLikeActivity.class.getSimpleName();

	PageRecorder mPageRecorder = new PageRecorder();
	private boolean isFirst = true;

	/**
	 * Set from total_page on each successful reply; onPullUp stops requesting once the recorder's
	 * start equals it.
	 */
	int totalPage = 1;// 总页数
	private MyLikeAdapter bbsListAdapter;
	private String leftTitle;
	// 话题列表
	private List<BbsComBean.ListData.Topic> list = new ArrayList<BbsComBean.ListData.Topic>();
	/**
	 * Passed to selectAll when deselecting; nothing in this class assigns it, so it stays false.
	 */
	private boolean isSelectAll = false;

	private IXListViewListener listener = new IXListViewListener() {
		@Override
		public void onRefresh() {
			onPullDown();
		}

		@Override
		public void onLoadMore() {
			onPullUp();
		}

		public void onScroll() {
		}
	};

	/**
	 * True while the search field is showing; each tap on bianji flips it.
	 */
	private boolean isSearchAll = false;

	protected int getContentViewID() {
		return R.layout.mylike_lst;
	}

	@Override
	protected void initWidget() {
		context = this;
		// getExtras() must be non-null, so the launching intent has to carry extras; the string
		// becomes the back button's label.
		leftTitle = getIntent().getExtras().getString("left_title_string");
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("我的收藏");
		tvleft = (TextView) findViewById(R.id.tvback);
		tvleft.setOnClickListener(this);
		tvleft.setText(leftTitle);
		bianji = (TextView) findViewById(R.id.bianji);
		// 搜索
		bianji.setBackgroundResource(R.drawable.icon_search);
		bianji.setText("");
		etSearch = (EditText) findViewById(R.id.etSearch);

		bianji.setOnClickListener(this);
		tvleft.setVisibility(View.VISIBLE);
		tvleft.setText(leftTitle);
		bianji.setVisibility(View.VISIBLE);
		lv_Topic = (XListView) findViewById(R.id.lv_Topic);
		Lidelete = (LinearLayout) findViewById(R.id.delete);
		// The batch-delete bar starts hidden and is shown only when checkit enters edit mode.
		Lidelete.setVisibility(View.GONE);
		all_check = (TextView) findViewById(R.id.all_check);
		all_check.setOnClickListener(this);
		delet = (TextView) findViewById(R.id.delet);
		delet.setOnClickListener(this);

		tvRight = (TextView) findViewById(R.id.tvRight);
		tvRight.setOnClickListener(this);
		tvRight.setVisibility(View.VISIBLE);

		// Any editor action, not only Send, reloads from the first page with the current text;
		// only Send is reported as handled.
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				onPullDown();
				return actionId == EditorInfo.IME_ACTION_SEND;
			}

		});

	}

	protected void initData() {

		// Read once from shared preferences and sent with every list request.
		uid = getStringFromSP("SpName", "SpUid");
		lv_Topic.setOnItemClickListener(this);
		lv_Topic.setPullLoadEnable(true, false);
		lv_Topic.setPullRefreshEnable(true);
		bbsListAdapter = new MyLikeAdapter(context, list);
		lv_Topic.setAdapter(bbsListAdapter);
		lv_Topic.setXListViewListener(listener);
		// The first load is posted to run 200 ms after setup rather than inline.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onPullDown();

			}
		}, 200);

	}

	private void bindData(List<BbsComBean.ListData.Topic> data) {
		// A first-page result replaces the current rows; later pages are appended.
		if (mPageRecorder.isFirstPage()) {
			bbsListAdapter.clear();
		}
		bbsListAdapter.add(data);

	}

	private void onPullDown() {
		// After reset, both this request and isFirstPage in the response handler treat the load as
		// the first page.
		mPageRecorder.reset();
		get_my_like(mPageRecorder.end, mPageRecorder.start);
	}

	private void onPullUp() {
		// 如果上拉的时候页数与最后也数相等，就显示 “最后一页” 的提示语
		if (mPageRecorder.start == totalPage) {
			lv_Topic.stopNoDataMore();
			lv_Topic.stopRefresh();
		} else {
			get_my_like(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
		}

	}

	/**
	 * 收藏列表
	 */
	private void get_my_like(int end, int start) {
		// Only the very first request shows the progress dialog.
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}

		AlsClientHelper client = new AlsClientHelper();
		// The search text is read on every request, so text left in the hidden field after leaving
		// search mode still filters reloads and later pages.
		client.get_my_collect(uid, end, start, etSearch.getText().toString().trim(),
				new AsyncHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				dismissProgressDialog();
				// Only a first-page reply ends the refresh indicator; load-more is always stopped.
				if (mPageRecorder.isFirstPage()) {
					lv_Topic.stopRefresh();
				}
				lv_Topic.stopLoadMore();
				String json = new String(responseBody);
				Log.i("tag", "get_my_like:" + json);

				BbsComBean bc = JSON.parseObject(json, BbsComBean.class);
				// Status "1" means success; total_page must be numeric or Integer.valueOf throws.
				if (bc.status.equals("1")) {
					totalPage = Integer.valueOf(bc.data.total_page);
					// bindData runs before the null check, so a null list still reaches the
					// adapter's add; the else branch then empties the adapter, hides search and
					// shows the no-favourites toast.
					bindData(bc.data.list);
					if (bc.data.list != null) {
						tvRight.setText("编辑");
						tvRight.setOnClickListener(MyLikeActivity.this);
					} else {
						bianji.setVisibility(View.INVISIBLE);
						bbsListAdapter.clear();
						Toast.makeText(context, "暂无收藏纪录", Toast.LENGTH_LONG).show();
					}
				} else {
					bbsListAdapter.clear();
					Toast.makeText(context, bc.info, Toast.LENGTH_LONG).show();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dismissProgressDialog();
				// Failure stops both indicators whatever page was requested.
				lv_Topic.stopRefresh();
				lv_Topic.stopLoadMore();
				Toast.makeText(context, "加载失败，请检查网络", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.bianji:
			// Search mode replaces the title, back and edit buttons with the field and a cancel
			// label; leaving it restores them and the search icon.
			isSearchAll = !isSearchAll;
			if (isSearchAll) {
				etSearch.setVisibility(View.VISIBLE);
				tvleft.setVisibility(View.GONE);
				tvTitle.setVisibility(View.GONE);
				bianji.setVisibility(View.VISIBLE);
				bianji.setText("取消");
				tvRight.setVisibility(View.GONE);
				bianji.setBackgroundDrawable(null);
			} else {
				etSearch.setVisibility(View.GONE);
				tvleft.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.VISIBLE);
				bianji.setVisibility(View.VISIBLE);
				bianji.setText("");
				tvRight.setVisibility(View.VISIBLE);
				bianji.setBackgroundResource(R.drawable.icon_search);
			}
			break;
		// The label text is the state: when it reads 全选 (select all), every row is checked and the
		// label changes; otherwise every row is unchecked and the label goes back.
		case R.id.all_check:
			// 选择全部
			if (all_check.getText().toString().trim().equals("全选")) {
				bbsListAdapter.isallche(true);
				bbsListAdapter.configCheckMap(true);
				bbsListAdapter.notifyDataSetChanged();
				all_check.setText("取消全选");
				bbsListAdapter.selectAll(true);
				// Select-all sets the adapter's static isSinger to true; a single-row toggle in
				// onItemClick sets it to false.
				MyLikeAdapter.isSinger = true;
			} else {
				bbsListAdapter.configCheckMap(false);
				bbsListAdapter.notifyDataSetChanged();
				bbsListAdapter.isallche(false);
				all_check.setText("全选");
				bbsListAdapter.selectAll(isSelectAll);
			}

			break;
		// The adapter's selected items go as one id string; the list reloads only when the server
		// confirms.
		case R.id.delet:
			// 批量删除
			getLikeDelete(bbsListAdapter.getSelectedItems());

			break;
		case R.id.tvRight:
			checkit();
			break;
		}
	}

	private void checkit() {
		// The label is the state: 编辑 (edit) enters edit mode, any other text leaves it.
		if (tvRight.getText().equals("编辑")) {
			// false marks edit mode for onItemClick; the search button is hidden while editing so
			// search and edit never overlap.
			Rlischek = false;
			Lidelete.setVisibility(View.VISIBLE);
			bbsListAdapter.isShow(true);
			tvRight.setText("取消");
			bianji.setVisibility(View.GONE);
		} else {
			Rlischek = true;
			// Leaving edit mode makes the delete bar INVISIBLE, not GONE as at start, so it keeps
			// its space.
			Lidelete.setVisibility(View.INVISIBLE);
			tvRight.setText("编辑");
			bbsListAdapter.isShow(false);
			bianji.setVisibility(View.VISIBLE);
		}
		if (isflag && Lidelete.getVisibility() == View.INVISIBLE) {
			isflag = false;

		}

	}

	private boolean Rlischek = true;
	boolean isflag = false;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Intent intent;
		// Position minus one indexes the adapter, so list position 1 maps to the first topic.
		BbsComBean.ListData.Topic mbean = (BbsComBean.ListData.Topic) bbsListAdapter
				.getItem(arg2 - 1);
		// 编辑模式下点击切换选中状态
		if (!Rlischek) {
			// Only rows tagged with the adapter's ViewHolderLike toggle; the adapter's selection
			// and the row's checkbox change together.
			if (arg1.getTag() instanceof MyLikeAdapter.ViewHolderLike) {
				MyLikeAdapter.ViewHolderLike holder = (MyLikeAdapter.ViewHolderLike) arg1
						.getTag();
				bbsListAdapter.selectIndex(arg2 - 1);
				MyLikeAdapter.isSinger = false;
				holder.message_icon.toggle();
			}

		} else {
			// 传值
			if (mbean != null) {
				intent = new Intent(MyLikeActivity.this,
						BBstoakInfoActivity.class);
				// The topic's tid is sent under the key aid.
				intent.putExtra("aid", mbean.tid);
				startActivity(intent);
			}

		}

	}

	/**
	 * 收藏删除
	 */
	private void getLikeDelete(String cid) {
		AlsClientHelper client = new AlsClientHelper();
		client.get_del_collect(cid, new AsyncHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Log.i(TAG, "get_del_collect" + new String(responseBody));
				CommonBean mCommonBean = JSON.parseObject(
						new String(responseBody), CommonBean.class);
				// On success the list reloads from the first page after 200 ms; the server's info
				// text is shown either way.
				if (mCommonBean.ok()) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							onPullDown();

						}
					}, 200);

				}

                showCenterToast(mCommonBean.info);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});
	}
}
