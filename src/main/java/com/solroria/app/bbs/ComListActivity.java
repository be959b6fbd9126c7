/*
 * Shows the topic list of one forum board with paging, pull-to-refresh, load-more, a text search,
 * a popup for switching boards and a button that opens the publish screen. Every reload goes
 * through onPullDown, which resets the shared page recorder and requests the first page, while
 * onPullUp asks for the next page until the server's page count is reached. load sends the board
 * id, page values and search text, and its callback updates totalPage and feeds bindData, which
 * replaces the rows on the first page and appends them on later pages. The board id and name
 * change when a board is picked in the popup, and later loads and the publish screen use the new
 * values.
 */
package com.solroria.app.bbs;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bbs.adapter.BBSListAdapter;
import com.solroria.app.bbs.adapter.PopAdapter;
import com.solroria.app.bbs.bean.BbsComBean;
import com.solroria.app.bbs.bean.ForumBean;
import com.solroria.app.imgupload.view.PublishActivity;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ComListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{  
	private String TAG = "ComListActivity";
	View titleView; 
	private EditText etSearch;
	private ImageView ivSearch;
	private ImageView rightImg,tilteImg;
	private RelativeLayout rltilte;
	private TextView tvleft,bbstv_title;
	private String name;
	private String bbs_fid;//版块id
	private XListView bbs_comlv;
	private PopAdapter pupadapter;
	private BBSListAdapter adapter;
	private PopupWindow popupWindow;
	private MyApplication application;
	List<ForumBean> forumBeans;
	private List<BbsComBean.ListData.Topic> alist = new ArrayList<BbsComBean.ListData.Topic>();
	/**
	 * Starts at 1 and is replaced by the server's total_page after each successful load; onPullUp
	 * stops requesting once the recorder's start equals it.
	 */
	int totalPage = 1;
	/**
	 * Only the first request shows the progress dialog; later refreshes rely on the list's own
	 * header and footer.
	 */
	private boolean isFirst = true;
	/**
	 * Static, so every instance of this activity shares one paging position.
	 */
	static PageRecorder mPageRecorder = new PageRecorder();
	@Override  
	protected int getContentViewID (){
		return R.layout.bscomlist;
	}
	@Override  
	protected void initWidget(){
		name = getIntent().getStringExtra("bbs_name");
		bbs_fid = getIntent().getStringExtra("bbs_fid");
		 tvleft = (TextView) findViewById(R.id.tvback);
	     tvleft.setOnClickListener(this);
	     tvleft.setText("论坛恋");
		bbs_comlv = (XListView)findViewById(R.id.bbs_comlv);
		bbs_comlv.setOnItemClickListener(this);
		tilteImg = (ImageView)findViewById(R.id.xialaImg);
		tilteImg.setBackgroundResource(R.drawable.xiala_icon);
		rltilte = (RelativeLayout)findViewById(R.id.bbs_rltitle);
		bbstv_title = (TextView)findViewById(R.id.bbstv_title);
		bbstv_title.setText(name);
		rltilte.setOnClickListener(this);
		rightImg = (ImageView)findViewById(R.id.rightImg);
		rightImg.setOnClickListener(this);
		etSearch = (EditText)findViewById(R.id.etBsearch);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Any editor action reloads from the first page with the current search text;
				// returning true only for IME_ACTION_SEND lets other actions keep their default
				// handling.
				onPullDown();
				return actionId == EditorInfo.IME_ACTION_SEND;
			}
		});
		ivSearch = (ImageView)findViewById(R.id.bsearch);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onPullDown();
			}
		});
	}   
	@Override  
	protected void initData(){
		application = (MyApplication) getApplicationContext();
		forumBeans = application.getForumAll();
		bbs_comlv.setPullLoadEnable(true, false);
		bbs_comlv.setPullRefreshEnable(true);
		// The adapter starts on the list kept by the application object, so bindData's clear and
		// add act on that shared list.
		adapter = new BBSListAdapter(this,application.getTlists());
		bbs_comlv.setAdapter(adapter);
		bbs_comlv.setXListViewListener(listener);
		// 延迟触发首次加载
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				onPullDown();
			}
		}, 200);
		bbs_comlv.setOnItemClickListener(this);
	}   
	
	  /** * 下拉刷新 */   
	private void onPullDown() {   // 重置PageRecorder   
	  mPageRecorder.reset();   
	  try {   
	   // load takes end as pageNum and start as p, the same order onPullUp uses with nextEnd and
	   // nextStart.
	   load(mPageRecorder.end, mPageRecorder.start);   
	  } catch (Exception e) {   
	   e.printStackTrace();   
	  }  
	  }
	  
	  /**  加载一页帖子   */   
	  private void load(int pageNum, int p) {   
		  if(isFirst){
				isFirst = false;
				showProgressDialog("");
			}
	  AlsClientHelper client = new AlsClientHelper();
	   
	   client.get_Forum_article(bbs_fid, pageNum,p,etSearch.getText().toString().trim(), new AsyncHttpResponseHandler() {   
	    
	    @Override   
	    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {   
	     dismissProgressDialog();
	     
	     // The refresh header is stopped only for a first-page response, but the load-more footer
	     // is stopped on every response.
	     if (mPageRecorder.isFirstPage()) {   
	      bbs_comlv.stopRefresh();   
	     }   
	     bbs_comlv.stopLoadMore();   
	     String content = new String(responseBody);   
	     try {   
	      BbsComBean bbs = JSON.parseObject(content, BbsComBean.class);   
	      // Status "1" is the success case; any other status empties the list and shows the
	      // server's info text.
	      if(bbs.status.equals("1")){
	    	  String tpage = bbs.data.total_page;
		      // A total_page that is not a number makes Integer.valueOf throw, and the catch below
		      // skips binding for that response.
		      totalPage = Integer.valueOf(tpage);
		      // 绑定数据   
		      bindData(bbs.data.list );   
		      // An empty result when p is 1 shows a "no matching topics" toast and empties the
		      // list.
		      if(bbs.data.list.size() < 1 && p == 1){
		    	  showCenterToast("没有匹配的帖子");
		    	  adapter.clear();
		      }
	      }else{
	    	  adapter.clear();
	    	  Toast.makeText( ComListActivity.this, bbs.info, Toast.LENGTH_LONG).show();
	      }
	     } catch (Exception e) {   
	      e.printStackTrace();   
	     }   
	    }   
	  
	    @Override   
	    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,   
	      Throwable error) {
	     dismissProgressDialog();
	     bbs_comlv.stopRefresh();
	     bbs_comlv.stopLoadMore();
	     showCenterToast("加载失败");
	    }   
	   });   
	 }   
	  
	  /** * 上拉加载 */   
	 private void onPullUp() {   if (mPageRecorder.start == totalPage) {   
	   bbs_comlv.stopNoDataMore();   
	   bbs_comlv.stopRefresh();   
	   return;   
	  }   
	  try {   
	   // The next* calls move the recorder forward before the request is sent, so isFirstPage is
	   // false when the response arrives.
	   load(mPageRecorder.nextEnd(), mPageRecorder.nextStart());   
	  } catch (Exception e) {   
	   e.printStackTrace();   
	  }   
	 }   
	// Xlistview的监听事件   
	 private IXListViewListener listener = new IXListViewListener() {
	 	@Override
	 	public void onRefresh() {
	 	 ComListActivity.this.onPullDown();
	 	}
	 	@Override
	 	public void onLoadMore() {
	 	 ComListActivity.this.onPullUp();
	 	}
	 	@Override   
	 	public void onScroll() {
	 	 }
	 };
	@Override  
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
	    case R.id.tvback:
	    	finish();
			break;
		case R.id.bbs_rltitle:
	    	// The popup lists application.getForumAll(), and the popup click handler reads the
	    	// same list by position, so both must see the same order.
	    	pupadapter = new PopAdapter(ComListActivity.this, application.getForumAll());
	    	popupWindow = showPopupWindow(ComListActivity.this, rltilte, popupWindow, pupadapter,OnItemClickListener);
			break;
		case R.id.rightImg:
			intent = new Intent();
	        intent.setClass (ComListActivity.this, PublishActivity.class);
	        // Name and id are the current board's, which can differ from the intent extras after a
	        // switch in the popup.
	        intent.putExtra("title_name", name);
	        intent.putExtra("bbs_fid", bbs_fid );
	        
	        startActivity(intent);
			break;
		
		}	
	}
	private void bindData(List<BbsComBean.ListData.Topic> list) {   
	
		  // A first-page response replaces the rows, and any later page is appended after them.
		  if (mPageRecorder.isFirstPage()) { 
		   adapter.clear(); 
		  }   
		  adapter.add(list);   
	 }
	
	 private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {   
		 
		 @Override   
		 public void onItemClick(AdapterView<?> parent, View view, int position,    long id) {   
		  // Switching boards changes the id and name used by later loads and by the publish
		  // button, then reloads from the first page; the search text is kept.
		  ForumBean forumBean = (ForumBean) application.getForumAll().get( position);   
		  bbs_fid  = forumBean.fid;   
		  name = forumBean.name;   
		  bbstv_title.setText(forumBean.name);   
		  onPullDown();   
		  popupWindow.dismiss();  
		 }   }  ;  
		  
	@Override   
	public void onItemClick(AdapterView<?> parent, View view, int position,    long id) { 
	}
}
