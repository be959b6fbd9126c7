/*
 * Shows a paged list of VIP growth records. initWidget sets up a pull-to-refresh list and loads
 * the first page 200 ms later. Pulling down resets the static page recorder and reloads. Pulling
 * up asks for the next page until the recorder's start equals the last reported total page. Each
 * load signs the query and sends it through AnalyzeJson. handleMessage parses the reply, updates
 * totalPage and hands the rows to bindData, which clears the adapter first when on the first page.
 */
package com.solroria.app.vip;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.GrowthDetailAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.GrowthDetailInfo;
import com.solroria.app.bean.GrowthDetailInfoData;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class VipGrowthDetail extends BaseActivity implements View.OnClickListener {

    TextView tvback, all_title;

    /**
     * Gson target for the growth_list reply. handleMessage reads data.list, data.total_page,
     * status and info from it.
     */
    public class GrowthDetailData {

        public String info;

        public GrowthDetailInfoData data;

        public String status;
        public String version;
    }

    String uid;
    String param;
    String sign;
    /**
     * Last page number from the latest successful reply, and 1 until a reply arrives.
     */
    int totalPage = 1;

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
    protected int getContentViewID() {
        return R.layout.vip_growth_detail;
    }

    XListView growth_detail_listview;
    GrowthDetailAdapter adapter;
    //第一次加载集合
    List<GrowthDetailInfo> list;

    /**
     * Static, so the page state is shared by all instances of this activity and outlives any one
     * of them. onPullDown resets it before each refresh.
     */
    static PageRecorder mPageRecorder = new PageRecorder();
    /**
     * Only the very first load shows the progress dialog.
     */
    private boolean isFirst = true;//判断是否第一次加载数据

    @Override
    protected void initWidget() {

        // The uid is read here, before the first load is posted.
        uid = getStringFromSP("SpName", "SpUid");
        all_title = (TextView) findViewById(R.id.all_title);
        all_title.setText("VIP成长值明细");
        tvback = (TextView) findViewById(R.id.tvback);
        tvback.setText("会员专区");
        tvback.setOnClickListener(this);
        growth_detail_listview = (XListView) findViewById(R.id.growth_detail_list);
        //开启下拉刷新
        growth_detail_listview.setPullLoadEnable(true, false);
        growth_detail_listview.setPullRefreshEnable(true);
        //创建集合对象
        list = new ArrayList<>();
        adapter = new GrowthDetailAdapter(this, list);
        growth_detail_listview.setAdapter(adapter);


        // 设置事件监听
        growth_detail_listview.setXListViewListener(listener);

        //-------------------------------执行下拉刷新----------------------------------
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The first load runs 200 ms after initWidget, through a Handler on the current
                // thread's looper.
                onPullDown();
            }
        }, 200);

    }

    //执行下拉刷新和上拉加载的监听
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
        // loadData sends its first argument as size and its second as page, so the recorder's end
        // goes out as size and its start as page.
        loadData(mPageRecorder.end, mPageRecorder.start);
    }

    private void onPullUp() {
        // 当没有更多数据
        if (mPageRecorder.start == totalPage) {
            growth_detail_listview.stopNoDataMore();
            growth_detail_listview.stopRefresh();
        } else {
            loadData(mPageRecorder.nextEnd(), mPageRecorder
                    .nextStart());
        }
    }


    private void loadData(int first, int end) {

        // For example, loadData(10, 1) builds uid=<uid>&size=10&page=1 before encryption.
        param = "uid=" + uid + "&size=" + Integer.toString(first) + "&page=" + Integer.toString(end);
        try {
            AES aes = new AES();
            // If encryption throws, param keeps the plain query, and that string is trimmed and
            // hashed instead.
            param = aes.encrypt(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e("param1", param);
        param = param.trim();
        sign = SHA1.sha1(param);
        Log.e("sign", sign);
        // The plain uid, size and page are sent alongside the hash; the encrypted string itself is
        // not sent.
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("uid", uid);
        mMap.put("size", Integer.toString(first));
        mMap.put("page", Integer.toString(end));

        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
        }
        // The reply comes back to handleMessage as code 1.
        new AnalyzeJson(handler, "https://www.service.example/api/app/growth_list", mMap, 1);
    }

    /**
     * 获取数据
     */
    @Override
    public boolean handleMessage(Message msg) {

        // Dismissed for every message, which covers the dialog that is opened only on the first
        // load.
        dismissProgressDialog();
        switch (msg.what) {
            case 1:

                // The refresh indicator is stopped only on the first page, and the load-more
                // indicator on every reply.
                if (mPageRecorder.isFirstPage()) {
                    growth_detail_listview.stopRefresh();
                }

                growth_detail_listview.stopLoadMore();
                // An empty body clears the list.
                if (!TextUtils.isEmpty(msg.obj.toString())){
                    try {
                        GrowthDetailData data_info = gson.fromJson(msg.obj.toString(), GrowthDetailData.class);
                        // Status "1" sets totalPage from total_page, e.g. "4" gives 4, and binds
                        // the rows. Any other status clears the list and toasts the reply's info
                        // text.
                        if (data_info.status.equals("1")) {
                            List<GrowthDetailInfo> list = data_info.data.list;
                            String total_page=data_info.data.total_page;
                            totalPage=Integer.valueOf(total_page);
                            bindData(list);

                        }else {
                            adapter.clear();
                            Toast.makeText(VipGrowthDetail.this, data_info.info, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Parse errors, a missing data object or a non-numeric total_page all end
                        // here with only a stack trace.
                        e.printStackTrace();
                    }
                }else {
                    //服务器无数据
                    adapter.clear();
                }

                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    private void bindData(List<GrowthDetailInfo> data) {
        //刷新前删除前面的数据
        if (mPageRecorder.isFirstPage()) {
            adapter.clear();
        }

        adapter.add(data);
    }

    /**
     * Nothing happens here, because setup and the first load are both started from initWidget.
     */
    @Override
    protected void initData() {

    }

}
