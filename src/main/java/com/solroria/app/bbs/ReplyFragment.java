/*
 * Shows the list returned by get_my_article for the uid stored in shared preferences, as a
 * pull-to-refresh, load-more XListView backed by CommonAdapter. onCreateView wires the list,
 * adapter and listener, and when a uid exists it schedules a first refresh 200 ms later. Pull-down
 * resets mPageRecorder and reloads. Pull-up asks for the next page unless the recorder's start
 * already equals totalPage from the last successful response. Every request ends in bindData or a
 * clear, and tapping a row opens BBstoakInfoActivity with that topic's aid.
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

/**
 * 
 * @ClassName: ReplyFragment
 *
 * @Description: 我的回复
 *
 */

public class ReplyFragment extends BaseFragment implements AdapterView.OnItemClickListener{
	private XListView lv_Topic;
	String uid;
	/**
	 * Sent unchanged as the status argument of every get_my_article request.
	 */
	String status = "1";
	/**
	 * Holds the paging window: onPullDown resets it and passes end then start to loadData, and
	 * onPullUp advances it through nextEnd and nextStart.
	 */
	PageRecorder mPageRecorder = new PageRecorder();
	private CommonAdapter bbsListAdapter;
	/**
	 * Makes only the very first request show the progress dialog; later refreshes rely on the
	 * list's own indicators.
	 */
	private boolean isFirst = true;
	/**
	 * Starts at 1 and is overwritten from total_page on each successful response; onPullUp
	 * compares the recorder's start against it to detect the last page.
	 */
	int totalPage = 1;//总的页码
	/**
	 * The same list instance is handed to CommonAdapter, so the adapter's clear and add change
	 * this list too.
	 */
	private List<BbsComBean.ListData.Topic> list = new ArrayList<BbsComBean.ListData.Topic>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.my_topic_lst, container,false);
		lv_Topic = (XListView) v.findViewById(R.id.lv_Topic);
		lv_Topic.setOnItemClickListener(this);
		lv_Topic.setPullLoadEnable(true, false);
        lv_Topic.setPullRefreshEnable(true);
        lv_Topic.setXListViewListener(listener);
	    bbsListAdapter = new CommonAdapter(getActivity(), list);
	    lv_Topic.setAdapter(bbsListAdapter);
	    // Without a uid no load starts automatically, but a manual pull still reaches onPullDown.
	    uid = getStringFromSP("SpName", "SpUid");
        if(!TextUtils.isEmpty(uid)){
		   // Posting the first load with a 200 ms delay runs it on the main thread after
		   // onCreateView has returned the view.
		   new Handler().postDelayed(new Runnable(){
			   public void run() {
				//execute the task
				onPullDown();
			     }
		   }, 200);
        }
		return v;
	}
	
    private void bindData(List<BbsComBean.ListData.Topic> data){
		// The first page replaces the rows and any later page is appended, so a refresh never
		// duplicates old rows.
		if(mPageRecorder.isFirstPage()){
			bbsListAdapter.clear();
		}
		bbsListAdapter.add(data);
	}

	    private void onPullDown(){
		    mPageRecorder.reset();
		    loadData(mPageRecorder.end, mPageRecorder.start);
	    }
 
	    private void onPullUp(){
		    // Example: with totalPage 3 and start 3, the footer switches to "no more data" and no
		    // request is sent; with start 2 the next window is requested.
		    if(mPageRecorder.start == totalPage){
			   lv_Topic.stopNoDataMore();
			   lv_Topic.stopRefresh();
		    }else{
			   loadData(mPageRecorder.nextEnd(),mPageRecorder.nextStart());
		    }
	    }
        private void loadData(int first, int end){
        if(isFirst){
			isFirst = false;
			showProgressDialog("");
		}
       new AlsClientHelper().get_my_article(uid,status,first, end,"", new AsyncHttpResponseHandler() {
	      @Override
		   public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		      dismissProgressDialog();
		      // The refresh header is stopped only for a first-page response, while the load-more
		      // footer is stopped for every response.
		      if(mPageRecorder.isFirstPage()){
			    lv_Topic.stopRefresh();
		      }
		      lv_Topic.stopLoadMore();
		      String response = new String(responseBody);
		      BbsComBean bean=JSON.parseObject(response, BbsComBean.class);
		      // Only status "1" counts as success; total_page must be a decimal string, because
		      // Integer.valueOf throws on anything else.
		      if(bean.status.equals("1")){
			      String total_page=bean.data.total_page;
			      totalPage=Integer.valueOf(total_page);
			      bindData(bean.data.list);
			     }else{
				  // Any other status empties the list and shows the server's info text as a long
				  // toast.
				  bbsListAdapter.clear();
				  Toast.makeText(getActivity(), bean.info, Toast.LENGTH_LONG).show();
			     }
	          }
           // Failures close the dialog and stop the refresh and load-more indicators.
           @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		      dismissProgressDialog();
		      lv_Topic.stopRefresh();
		      lv_Topic.stopLoadMore();
          }
       });
	}
    	@Override
	protected boolean onBackPressed() {
		return false;
	}

	@Override
	protected void lazyLoad() {
		
	}

        /**
         * Routes pull-to-refresh to onPullDown and load-more to onPullUp; the scroll callback does
         * nothing.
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		  // Subtracts one because adapter index 0 is shown at list position 1; for example,
		  // position 3 opens the topic at index 2.
		  BbsComBean.ListData.Topic bean=(BbsComBean.ListData.Topic) bbsListAdapter.getItem(position-1);
		  Intent intent=new Intent(getActivity(),BBstoakInfoActivity.class);
		  intent.putExtra("aid", bean.aid);
	      startActivity(intent);
	}

}
