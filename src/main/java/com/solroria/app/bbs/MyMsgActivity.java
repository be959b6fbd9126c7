/*
 * Shows the signed-in user's notices in a paged pull-to-refresh list and opens the linked topic
 * when a row is tapped. onPullDown resets the page recorder and loads the first page, onPullUp
 * loads the next one until totalPage is reached, and get_my_notice parses each reply and passes
 * the topics to bindData. bindData replaces the rows for a first page and appends them otherwise.
 * The back button is the only click this screen handles.
 */
package com.solroria.app.bbs;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bbs.adapter.MsgAdapter;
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
 * 我的消息
 */
public class MyMsgActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView tvTitle, tvleft, bianji;
    private Context context;
    private LinearLayout llInfo;
    private LinearLayout llSign;
    private LinearLayout llike;
    private LinearLayout llsb;
    private XListView lv_Topic;

    private MsgAdapter msgAdapter;

    PageRecorder mPageRecorder = new PageRecorder();
    private boolean isFirst = true;

    /**
     * Set from total_page on each successful reply; while the recorder's start equals it,
     * load-more shows the no-more-data state instead of requesting.
     */
    int totalPage = 1;//总页数


    //话题列表
    private List<BbsComBean.ListData.Topic> list = new ArrayList<BbsComBean.ListData.Topic>();
    String uid;
    /**
     * Pull-down restarts from the first page; load-more asks for the next one.
     */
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

    @Override
    protected int getContentViewID() {
        return R.layout.my_lst_common;
    }

    @Override
    protected void initWidget() {
        context = this;

        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("我的消息");
        tvleft = (TextView) findViewById(R.id.tvback);
        tvleft.setOnClickListener(this);
        bianji = (TextView) findViewById(R.id.bianji);
        bianji.setBackgroundResource(R.drawable.icon_search);
        // The search button stays invisible, so this screen offers no search.
        bianji.setVisibility(View.INVISIBLE);
        lv_Topic = (XListView) findViewById(R.id.lv_Topic);

        // Read here, before initData schedules the first request that sends it.
        uid = getStringFromSP("SpName", "SpUid");


    }

    @Override
    protected void initData() {

        lv_Topic.setOnItemClickListener(this);
        lv_Topic.setPullLoadEnable(true, false);
        lv_Topic.setPullRefreshEnable(true);
        msgAdapter = new MsgAdapter(context, list);
        lv_Topic.setAdapter(msgAdapter);
        lv_Topic.setXListViewListener(listener);
        // The first load runs 200 ms after setup instead of inline.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                onPullDown();

            }
        }, 200);

    }

    private void bindData(List<BbsComBean.ListData.Topic> data) {
        if (mPageRecorder.isFirstPage()) {
            msgAdapter.clear();
        }
        msgAdapter.add(data);

    }

    private void onPullDown() {
        mPageRecorder.reset();
        get_my_notice(mPageRecorder.end, mPageRecorder.start);
    }

    private void onPullUp() {
        //如果上拉的时候页数与最后也数相等，就显示 “最后一页” 的提示语
        if (mPageRecorder.start == totalPage) {
            lv_Topic.stopNoDataMore();
            lv_Topic.stopRefresh();
        } else {
            get_my_notice(mPageRecorder.nextEnd(), mPageRecorder.nextStart());

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvback:
                finish();
                break;

        }

    }

    private void get_my_notice(int end, int start) {
        // Only the very first request shows the progress dialog.
        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
        }

        AlsClientHelper client = new AlsClientHelper();
        client.get_my_notice(uid, end, start, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                // Failure stops both indicators whatever page was requested.
                dismissProgressDialog();
                lv_Topic.stopRefresh();
                lv_Topic.stopLoadMore();
                Toast.makeText(context, "加载失败", Toast.LENGTH_SHORT).show();
            }

            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissProgressDialog();
                // Only a first-page reply ends the refresh indicator; load-more is always stopped.
                if (mPageRecorder.isFirstPage()) {
                    lv_Topic.stopRefresh();
                }
                lv_Topic.stopLoadMore();
                String json = new String(responseBody);
                Log.i("tag", "get_my_notice:" + json);

                BbsComBean bc = JSON.parseObject(json, BbsComBean.class);
                // Status "1" means success and total_page must then be numeric; any other status
                // empties the list and shows the server's info text.
                if (bc.status.equals("1")) {
                    totalPage = Integer.valueOf(bc.data.total_page);
                    bindData(bc.data.list);
                } else {
                    msgAdapter.clear();
                    Toast.makeText(context, bc.info, Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        Intent intent;
        // Position minus one indexes the adapter; getItem must return a topic for any tapped row,
        // and its aid, not tid, is sent under the key aid.
        BbsComBean.ListData.Topic mbean = (BbsComBean.ListData.Topic) msgAdapter.getItem(arg2 - 1);
        intent = new Intent(MyMsgActivity.this, BBstoakInfoActivity.class);
        intent.putExtra("aid", mbean.aid);
        startActivity(intent);

    }
}
