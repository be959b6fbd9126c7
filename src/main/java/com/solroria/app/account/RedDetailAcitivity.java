/*
 * Shows a paged list of the user's red envelope records with pull-to-refresh and load-more.
 * Pull-down resets the shared page recorder and loads from the first page, and pull-up advances it
 * until the page count reported by the server is reached. loadData signs each request the same way
 * as the password screen. handleMessage parses the reply, records the total page count and passes
 * the rows to bindData, which replaces the list on the first page and appends on later pages.
 * initWidget posts the first load after a short delay.
 */
package com.solroria.app.account;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.RedmoneyAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.RedBean;
import com.solroria.app.bean.RedDetailBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class RedDetailAcitivity extends BaseActivity implements AdapterView.OnItemClickListener,
        View.OnClickListener {
    private Context context;
    private TextView red_detail_cancel;
    private XListView red_detail_list;
    private int uid;
    private String param;
    private String sign;
    private RedmoneyAdapter adapter;
    private TextView alltitel;

    /**
     * This is static, so the page position is shared by every instance of this screen and kept
     * between visits; onPullDown resets it before each fresh load.
     */
    static PageRecorder mPageRecorder = new PageRecorder();
    /**
     * Makes sure the progress dialog is shown only for this instance's first request; later loads
     * rely on the list's own indicators.
     */
    private boolean isFirst = true;
    /**
     * Starts at 1 and is replaced by total_page from each successful reply; onPullUp compares it
     * with the current page.
     */
    int totalPage = 1;
    /**
     * The adapter is given this list once; adapter.clear and adapter.add then change the rows it
     * shows.
     */
    private List<RedBean> Redlist = new ArrayList<RedBean>();
    private IXListViewListener listener = new IXListViewListener() {

        public void onScroll() {
        }

        public void onRefresh() {
            onPullDown();
        }

        @Override
        public void onLoadMore() {
            onPullUp();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

    }

    @Override
    protected int getContentViewID() {
        return R.layout.red_detail;
    }

    @Override
    protected void initWidget() {
        context = this;
        red_detail_cancel = (TextView) findViewById(R.id.tvback);
        alltitel = (TextView) findViewById(R.id.all_title);
        alltitel.setText("红包记录");
        red_detail_cancel.setText("利是红包");
        red_detail_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();

            }
        });
        red_detail_list = (XListView) findViewById(R.id.red_detail_list);
        red_detail_list.setPullLoadEnable(true, false);
        red_detail_list.setPullRefreshEnable(true);
        red_detail_list.setXListViewListener(listener);
        adapter = new RedmoneyAdapter(context, Redlist);
        red_detail_list.setAdapter(adapter);

        // The runnable runs on the main thread after initWidget returns, so uid below is already
        // set when the first request is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPullDown();
            }
        }, 200);
        uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
    }

    private void onPullDown() {
        mPageRecorder.reset();
        // The recorder's end is sent as size and its start as page.
        loadData(mPageRecorder.end, mPageRecorder.start);
    }

    private void onPullUp() {
        // When the current page equals the last reported page, no request is sent and the list is
        // told there is no more data. For example, with totalPage 3, start 3 stops here while
        // start 2 requests the next page.
        if (mPageRecorder.start == totalPage) {
            red_detail_list.stopNoDataMore();
            red_detail_list.stopRefresh();
            return;
        }
        loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());

    }

    private void loadData(int size, int page) {
        // The plain query string is encrypted and hashed to form sign, while uid, size and page go
        // into the map unencrypted.
        param = "uid=" + uid + "&size=" + Integer.toString(size) + "&page=" + Integer.toString(page);
        try {
            AES aes = new AES();
            param = aes.encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logs the encrypted parameters and the sign at error level on every request.
        Log.e("param1", param);
        param = param.trim();
        sign = SHA1.sha1(param);
        Log.e("sign", sign);
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("uid", String.valueOf(uid));
        mMap.put("size", Integer.toString(size));
        mMap.put("page", Integer.toString(page));
        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
        }
        new AnalyzeJson(handler, "https://www.lending-app.example/api/app/user_red_list", mMap, 1);
    }

    @Override
    protected void initData() {


    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                dismissProgressDialog();
                // The pull-down indicator is stopped only for first-page replies, while load-more
                // is stopped for every reply.
                if (mPageRecorder.isFirstPage()) {
                    red_detail_list.stopRefresh();
                }
                red_detail_list.stopLoadMore();
                // An empty body clears the rows and returns early, leaving totalPage unchanged.
                if (TextUtils.isEmpty(msg.obj.toString())) {
                    adapter.clear();
                    return super.handleMessage(msg);
                }
                try {
                    RedDetailBean redDetailBean = gson.fromJson(msg.obj.toString(), RedDetailBean.class);
                    // Any status other than "1" clears the rows and shows info. A non-numeric
                    // total_page makes Integer.valueOf throw before bindData runs; that exception,
                    // like any parse failure, is caught and printed, and the list is left
                    // unchanged.
                    if (redDetailBean.status.equals("1")) {
                        String total_page = redDetailBean.data.total_page;
                        totalPage = Integer.valueOf(total_page);
                        List<RedBean> data = redDetailBean.data.list;
                        bindData(data);
                    } else {
                        adapter.clear();
                        Toast.makeText(context, redDetailBean.info, Toast.LENGTH_LONG).show();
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

    @Override
    public void onClick(View arg0) {

    }

    private void bindData(List<RedBean> data) {
        // On the first page the old rows are dropped, so a refresh replaces the list; on later
        // pages the new rows are appended.
        if (mPageRecorder.isFirstPage()) {
            adapter.clear();
        }
        adapter.add(data);
    }

}
