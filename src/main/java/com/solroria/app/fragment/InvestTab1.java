/*
 * Fragment tab that shows a pageable project list in an XListView. onCreateView wires the adapter
 * and listener, then schedules a first pull-down 200 ms later. Pull-down resets the PageRecorder
 * and pull-up asks it for the next values; both go through loadData, which signs the request and
 * sends it with AnalyzeJson. handleMessage decodes the reply, stores total_page in totalPage and
 * passes the list to bindData, which replaces the rows on the first page and appends them
 * otherwise.
 */
package com.solroria.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.ProjectInfoAdapter;
import com.solroria.app.base.BaseFragment;
import com.solroria.app.bean.HomePageInfo;
import com.solroria.app.invest.InvestProjectInfo;
import com.solroria.app.invest.InvestmentProjectInfo;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class InvestTab1 extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ProjectInfoAdapter projectinfo_adapter;
    private HomePageInfo info;
    private XListView lv_investment;
    /**
     * Supplies the paging values sent with each request; its isFirstPage decides both whether
     * bindData clears the rows and whether handleMessage stops the refresh indicator.
     */
    PageRecorder mPageRecorder = new PageRecorder();
    /**
     * Only the first loadData call shows the progress dialog; later loads rely on the list's own
     * indicators.
     */
    private boolean isFirst = true;
    private List<HomePageInfo> projectinfo_list = new ArrayList<HomePageInfo>();


    String param, sign;
    int borrow_group, size, page;
    /**
     * Starts at 1 and is overwritten by each successful reply; onPullUp compares the recorder's
     * start with it to decide whether to stop paging.
     */
    int totalPage = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getParam();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void getParam() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_investment_tab1, container,
                false);
        lv_investment = (XListView) v.findViewById(R.id.lv_investment_project_list);

        lv_investment.setOnItemClickListener(this);
        lv_investment.setPullLoadEnable(true, false);
        lv_investment.setPullRefreshEnable(true);

        projectinfo_adapter = new ProjectInfoAdapter(getActivity(),
                projectinfo_list);
        lv_investment.setAdapter(projectinfo_adapter);
        lv_investment.setXListViewListener(listener);
        // Posted with a 200 ms delay rather than called inline, so the first load runs after
        // onCreateView has returned the view.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPullDown();
            }
        }, 200);
        return v;
    }

    private void bindData(List<HomePageInfo> data) {
        // A first-page reply replaces the rows so a refresh does not duplicate them; every later
        // page appends.
        if (mPageRecorder.isFirstPage()) {
            projectinfo_adapter.clear();
        }
        projectinfo_adapter.add(data);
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
        // The recorder's end is sent as size and its start as page, matching loadData's first and
        // end parameters in that order.
        loadData(mPageRecorder.end, mPageRecorder.start);
    }

    private void onPullUp() {
        // When start equals totalPage, no request is sent and the list shows no more data.
        // Otherwise the arguments are evaluated left to right, so nextEnd runs before nextStart.
        if (mPageRecorder.start == totalPage) {
            lv_investment.stopNoDataMore();
            lv_investment.stopRefresh();
        } else {
            loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
        }
    }

    private void loadData(int first, int end) {

        // 自己项目需要用到的参数
        // 借款分组
        borrow_group = 1;
        // For example, first 10 and end 2 give borrow_group=1&size=10&page=2 before encryption.
        param = "borrow_group=" + Integer.toString(borrow_group) + "&size=" + Integer.toString(first) + "&page=" + Integer.toString(end);

        // 进行加密
        try {
            AES aes = new AES();
            param = aes.encrypt(param); // 加密
            Log.e("param", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
        param = param.trim();// 收尾去空格
        param = StringUtils.replaceBlank(param); // 去除换行
        sign = SHA1.sha1(param);

        // Cleared so no key from an earlier request carries over; the sign is sent with the plain
        // values, not the encrypted param.
        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("borrow_group", Integer.toString(borrow_group));
        mMap.put("size", Integer.toString(first));
        mMap.put("page", Integer.toString(end));

        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
        }

        new AnalyzeJson(handler, "https://www.lending-app.example/api/app/group_project", mMap,
                1);
    }

    @Override
    public boolean handleMessage(Message msg) {

        dismissProgressDialog();

        switch (msg.what) {
            case 1:
                // Only a first-page reply stops the pull-down indicator, while every reply stops
                // load-more.
                if (mPageRecorder.isFirstPage()) {
                    lv_investment.stopRefresh();
                }
                lv_investment.stopLoadMore();

                // An empty body clears the list instead of keeping stale rows.
                if (!TextUtils.isEmpty(msg.obj.toString())) {
                    try {

                        InvestmentProjectInfo mInvestmentProjectInfo = gson.fromJson(msg.obj.toString(), InvestmentProjectInfo.class);
                        if (mInvestmentProjectInfo.status.equals("1")) {
                            String total_page = mInvestmentProjectInfo.data.total_page;
                            // A non-numeric total_page throws here and is caught below, so that
                            // reply binds nothing and totalPage keeps its old value.
                            totalPage = Integer.valueOf(total_page);
                            bindData(mInvestmentProjectInfo.data.list);
                        } else {
                            // A non-success status empties the list and shows the server's info
                            // text.
                            projectinfo_adapter.clear();
                            Toast.makeText(getActivity(), mInvestmentProjectInfo.info,
                                    Toast.LENGTH_LONG).show();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    projectinfo_adapter.clear();
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The adapter index is position minus one.
        HomePageInfo info = (HomePageInfo) projectinfo_adapter.getItem(position - 1);
        if (info != null) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), InvestProjectInfo.class);
            intent.putExtra("bid", info.getBid());
            startActivity(intent);
        }
    }

    @Override
    protected boolean onBackPressed() {
        return false;
    }

    @Override
    protected void lazyLoad() {

    }
}
