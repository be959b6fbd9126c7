/*
 * Shows the user's lsb history as a paged list fetched from the server, with pull-down to reload
 * and pull-up to load more. Both gestures go through loadData, which signs the query and posts it.
 * The reply arrives in handleMessage, which parses it, records totalPage and hands the rows to
 * bindData. Paging state lives in the static mPageRecorder, so every instance of this screen
 * shares it, while totalPage comes from the latest reply.
 */
package com.solroria.app.bbs;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bbs.adapter.LSBDetailAdapter;
import com.solroria.app.bbs.bean.LSBDetailInfo;
import com.solroria.app.bbs.bean.LSBDetailInfoData;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/*利是币明细*/
public class LsbDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvleft;
    int uid;
    String param;
    String sign;
    private boolean isFirst = true;
    /**
     * Page count from the most recent reply; it stays 1 until a reply parses, and onPullUp stops
     * once the recorder's start value reaches it.
     */
    int totalPage = 1;
    XListView lsb_detail_listview;
    List<LSBDetailInfo> list = new ArrayList<LSBDetailInfo>();
    LSBDetailAdapter adapter;

    @Override
    protected int getContentViewID() {
        return R.layout.lsb_detail;
    }

    @Override
    protected void initWidget() {
        // The stored uid must be numeric text; otherwise parseInt throws and setup stops here.
        uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
        tvTitle = (TextView) findViewById(R.id.all_title);
        tvTitle.setText("利是币明细");
        tvleft = (TextView) findViewById(R.id.tvback);
        tvleft.setText("返回");
        tvleft.setOnClickListener(this);
        lsb_detail_listview = (XListView) findViewById(R.id.lsb_detail_list);
        lsb_detail_listview.setPullLoadEnable(true, false);
        lsb_detail_listview.setPullRefreshEnable(true);
        adapter = new LSBDetailAdapter(LsbDetailActivity.this, list);
        lsb_detail_listview.setAdapter(adapter);
        lsb_detail_listview.setXListViewListener(listener);
        // The first load runs 200 ms after setup on this thread's looper, taking the same path as
        // a manual pull-down.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                onPullDown();
            }
        }, 200);
    }

    @Override
    protected void initData() {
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
        // Resetting first makes isFirstPage true when the reply arrives, so handleMessage stops
        // the refresh and bindData replaces the rows instead of appending.
        mPageRecorder.reset();
        loadData(mPageRecorder.end, mPageRecorder.start);
    }

    private void onPullUp() {
        // Once the recorder's start value equals the page count from the last reply, no request is
        // sent and the list shows its no-more-data state.
        if (mPageRecorder.start == totalPage) {
            lsb_detail_listview.stopNoDataMore();// 加载完毕
            lsb_detail_listview.stopRefresh();
        } else {
            loadData(mPageRecorder.nextEnd(),
                    mPageRecorder.nextStart());
        }
    }

    /**
     * Static, so the page position survives this activity being recreated and is shared by every
     * instance.
     */
    static PageRecorder mPageRecorder = new PageRecorder();

    private void loadData(int first, int end) {
        // Both callers pass the recorder's end value first and its start value second, so end goes
        // out as size and start as page.
        param = "uid=" + uid + "&size=" + Integer.toString(first) + "&page=" + Integer.toString(end);
        try {
            AES aes = new AES();
            // If encryption throws, param still holds the plain query string, and that string is
            // what gets signed.
            param = aes.encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("param1", param);
        param = param.trim();
        // Only the digest goes to the server; the fields themselves are sent again as plain map
        // entries below.
        sign = SHA1.sha1(param);
        Log.e("sign", sign);
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("uid", Integer.toString(uid));
        mMap.put("size", Integer.toString(first));
        mMap.put("page", Integer.toString(end));
        // The progress dialog shows only for the first request of this instance, but handleMessage
        // dismisses it on every reply.
        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
        }
        new AnalyzeJson(handler, "https://www.coinshop.example/api/app/lsb_log", mMap, 1);
    }

    @Override
    public boolean handleMessage(Message msg) {
        dismissProgressDialog();
        switch (msg.what) {
        case 1:
            if (mPageRecorder.isFirstPage()) {
                lsb_detail_listview.stopRefresh();
            }
            lsb_detail_listview.stopLoadMore();
            // An empty reply clears the list; a malformed one, a missing status or a non-numeric
            // total_page throws and is caught, leaving the rows as they were.
            if (!TextUtils.isEmpty(msg.obj.toString())) {
                try {
                    LSBDetailData data_info = gson.fromJson(msg.obj.toString(), LSBDetailData.class);
                    // Status "1" is the only success value; any other status clears the rows and
                    // shows the server's info text.
                    if (data_info.status.equals("1")) {
                        List<LSBDetailInfo> list = data_info.data.list;
                        String total_page = data_info.data.total_page;
                        totalPage = Integer.valueOf(total_page);
                        bindData(list);
                    } else {
                        adapter.clear();
                        Toast.makeText(LsbDetailActivity.this, data_info.info, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adapter.clear();
            }
            break;
        }
        return super.handleMessage(msg);
    }

    private void bindData(List<LSBDetailInfo> data) {
        // A first-page reply replaces the rows; later pages append to them.
        if (mPageRecorder.isFirstPage()) {
            adapter.clear();
        }
        adapter.add(data);
    }

    /**
     * Gson fills these fields from the reply's top-level keys of the same names.
     */
    public class LSBDetailData {
        public String status;
        public LSBDetailInfoData data;
        public String version;
        public String info;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tvback:
            finish();
            break;
        }
    }
}
