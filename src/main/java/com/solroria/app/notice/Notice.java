/*
 * Shows a paged list of notices fetched from the server, with pull-to-refresh and load-more.
 * Pulling down resets the shared page recorder and asks for the first page. Pulling up asks for
 * the next page until the recorder's start reaches the server's total page count. Each request
 * sends size, page and a SHA-1 sign through AnalyzeJson with message code 1. handleMessage parses
 * the reply into NoteInfoData, updates totalPage and passes the list to bindData, which replaces
 * the rows on the first page and appends them otherwise.
 */
package com.solroria.app.notice;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.NoteInfoAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.NoteData;
import com.solroria.app.bean.NoteInfo;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class Notice extends BaseActivity  implements View.OnClickListener,
		AdapterView.OnItemClickListener{

	private TextView alltitle;
	Context context;
	private XListView noteListView;
	private boolean isFirst = true;
	List<NoteInfo> note_list = new ArrayList<NoteInfo>();
	NoteInfoAdapter adapter;
	/**
	 * totalPage starts at 1, so before any reply a pull-up at start 1 is treated as the last page.
	 */
	int page,size,totalPage=1;
	String param,sign;
	TextView tvReturn;

	/**
	 * Static, so every Notice instance shares one paging position; onPullDown resets it before
	 * each refresh.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();

	@Override
	protected int getContentViewID() {
		return R.layout.notice;
	}

	@Override
	protected void initWidget() {
		context = this;
		alltitle = (TextView)findViewById(R.id.all_title);
		alltitle.setText("公告");

		tvReturn = (TextView)findViewById(R.id.tvback);
		tvReturn.setText("示例商城");
		tvReturn.setOnClickListener(this);
		noteListView = (XListView) findViewById(R.id.lv_note_list);
		noteListView.setOnItemClickListener(this);
		noteListView.setPullLoadEnable(true,false);
		noteListView.setPullRefreshEnable(true);
		adapter = new NoteInfoAdapter(this, note_list);
		noteListView.setAdapter(adapter);
		noteListView.setXListViewListener(listener);

		// The Handler is created on the UI thread here, so the first load runs on that thread
		// about 200 ms after the widgets are set up.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				onPullDown();
			}
		}, 200);
	}

	private void bindData(List<com.solroria.app.bean.NoteInfo> list) {
		// The recorder still being on its first page means this reply answers a refresh, so the
		// old rows are dropped; any later page is appended after them.
		if (mPageRecorder.isFirstPage()) {
			adapter.clear();
		}
		adapter.add(list);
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
		// The recorder's end is passed as the size argument and its start as the page argument.
		loadData(mPageRecorder.end, mPageRecorder.start);
	}

	private void onPullUp() {
		// On the last page no request is made; the list is switched straight to its no-more-data
		// state.
		if (mPageRecorder.start == totalPage) {
			noteListView.stopNoDataMore();
			noteListView.stopRefresh();
		} else
			loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
	}


	private void loadData(int sizeValue,int pageValue) {
		param = "size="+ Integer.toString(sizeValue)+"&page="+Integer.toString(pageValue);
		try{
			// If encryption throws, param stays as the plain query string, and the sign below is
			// then taken over that plain text.
			AES aes= new AES();
			param = aes.encrypt(param);
		}catch(Exception e){
			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		sign = SHA1.sha1(param);
		Log.e("sign",sign);

		// The map carries size and page as plain numbers; only the sign is derived from the
		// encrypted string.
		mMap.clear();
		mMap.put("sign",sign);
		mMap.put("size",Integer.toString(sizeValue));
		mMap.put("page",Integer.toString(pageValue));
		// The progress dialog appears only for the first request of this screen, not for later
		// refreshes or page loads.
		if (isFirst) {
			isFirst = false;
			showProgressDialog("");
		}
		new AnalyzeJson(handler, "https://www.shopserver.example/api/app/home_notice", mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed for every message, even when none was shown.
		dismissProgressDialog();
		switch (msg.what) {
			case 1:
				if(mPageRecorder.isFirstPage()){
					noteListView.stopRefresh();
				}
				noteListView.stopLoadMore();
				// An empty body clears the list instead of leaving stale rows.
				if (!TextUtils.isEmpty(msg.obj.toString())) {
					try {
						NoteInfoData mNoteInfoData = gson.fromJson(msg.obj.toString(), NoteInfoData.class);
						if(mNoteInfoData.status.equals("1")){
							String total_page = mNoteInfoData.data.total_page;
							// A non-numeric total_page throws here; the catch below swallows it,
							// so the list is left as it was.
							totalPage = Integer.valueOf(total_page);
							bindData(mNoteInfoData.data.list);
						}else{
							// Any status other than "1" empties the list and shows the server's
							// info text.
							adapter.clear();
							Toast.makeText(Notice.this, mNoteInfoData.info, Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					adapter.clear();
				}
				break;
			default:
				noteListView.stopRefresh();
				noteListView.stopLoadMore();
				break;
		}

		return super.handleMessage(msg);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The clicked position is shifted down by one before the adapter lookup; a null item opens
		// nothing.
		NoteInfo info = (NoteInfo) adapter.getItem(position - 1);
		if (info != null) {
			Intent intent = new Intent();
			intent.setClass(this, NoticeInfo.class);
			intent.putExtra("article_id", info.getArticle_id());
			startActivity(intent);
		}
	}

	/**
	 * Gson target for the notice reply: status "1" means success, data holds total_page and the
	 * list, and info is the message shown otherwise.
	 */
	public class NoteInfoData{
		public String status;
		public String version;
		public NoteData data;
		public String info;
	}
	
	
	
}
