/*
 * Shows a paged news list with pull-to-refresh and pull-to-load-more, and opens an article on tap.
 * Refresh resets the static page recorder and load-more advances it; both call loadData, which
 * signs the size and page values and posts them through AnalyzeJson with message code 1.
 * handleMessage stores total_page in totalPage, and bindData replaces the rows when the recorder
 * is on its first page and appends otherwise. The first load is posted 200 ms after initWidget.
 */
package com.solroria.app.more;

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
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.NewBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class NewsInfo extends BaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private TextView alltitle;
    private TextView tvback;

    private Context context;
    private List<News> list = new ArrayList<>();
    private Myadapter myadapter;
    private TextView most_newscancel;
    private XListView listView1;
    private String param;
    private String sign;
    private boolean isUpdate;
    /**
     * Static, so the paging position is shared by every instance of this screen and outlives any
     * one of them.
     */
    static PageRecorder mPageRecorder = new PageRecorder();
    /**
     * Set from each successful reply; onPullUp stops loading once the recorder's start reaches it.
     */
    int totalPage = 1;

    @Override
    public void onItemClick(AdapterView<?> parent, View arg1, int position,
                            long id) {
        // Positions are shifted down by one, so list position 1 gives adapter item 0; position 0
        // would ask for index -1 and throw.
        News news = (News) myadapter.getItem(position - 1);
        Log.e("NewsData", news + "");
        if (news != null) {
            Intent intent = new Intent();
            intent.setClass(this, NewsToActivity.class);
            intent.putExtra("article_id", news.getArticle_id());
            startActivity(intent);
        }
    }

    @Override
    protected int getContentViewID() {
        isUpdate = getIntent().getBooleanExtra("isUpdate", true);
        return R.layout.most_news;
    }

    @Override
    protected void initWidget() {
        alltitle = (TextView) findViewById(R.id.all_title);
        alltitle.setText("利是新闻");
        tvback = (TextView) findViewById(R.id.tvback);
        tvback.setText("更多");
        tvback.setOnClickListener(this);

        context = this;
        listView1 = (XListView) findViewById(R.id.listView1);
        listView1.setPullLoadEnable(true, false);
        listView1.setPullRefreshEnable(true);
        listView1.setXListViewListener(listener);
        listView1.setOnItemClickListener(this);

        // The adapter holds this same list object, so its clear and add change list too.
        myadapter = new Myadapter(context, list);
        listView1.setAdapter(myadapter);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onPullDown();
            }
        }, 200);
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
        // The recorder's end is passed as the size and its start as the page.
        loadData(mPageRecorder.end, mPageRecorder.start);
    }

    private void onPullUp() {
        // Example: with totalPage 3 and start 3, the list shows its no-more-data state and no
        // request is sent.
        if (mPageRecorder.start == totalPage) {
            listView1.stopNoDataMore();
            listView1.stopRefresh();
        } else {
            loadData(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
        }
    }

    /**
     * first becomes the size value and end the page value, both in the signed string and in the
     * form.
     */
    private void loadData(int first, int end) {
        param = "size=" + Integer.toString(first) + "&page="
                + Integer.toString(end);
        try {
            AES aes = new AES();
            // If encryption throws, param stays plain and the sign is taken over it.
            param = aes.encrypt(param);

        } catch (Exception e) {
            e.printStackTrace();

        }
        Log.e("param1", param);
        param = param.trim();
        sign = SHA1.sha1(param);
        Log.e("sign", sign);

        mMap.clear();
        mMap.put("sign", sign);
        mMap.put("size", Integer.toString(first));
        mMap.put("page", Integer.toString(end));

        // Only the first request of this screen shows the progress dialog; later loads rely on the
        // list's own indicators.
        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
        }

        new AnalyzeJson(handler, "https://www.lendhub.example/api/app/more_news", mMap, 1);
    }

    private boolean isFirst = true;

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                dismissProgressDialog();
                // The refresh indicator is stopped only for a first-page load; the load-more
                // indicator is stopped on every reply.
                if (mPageRecorder.isFirstPage()) {
                    listView1.stopRefresh();
                }
                listView1.stopLoadMore();
                if (TextUtils.isEmpty(msg.obj.toString())) {
                    // An empty body clears the rows and skips parsing.
                    myadapter.clear();
                    break;
                }
                try {
                    NewBean dataBean = gson.fromJson(msg.obj.toString(),
                            NewBean.class);
                    if (dataBean.status.equals("1")) {
                        String total_page = dataBean.data.total_page;
                        // A non-numeric total_page throws here; the catch below then skips
                        // bindData, leaving the rows unchanged.
                        totalPage = Integer.valueOf(total_page);
                        bindData(dataBean.data.list);
                    } else {
                        myadapter.clear();
                        Toast.makeText(context, dataBean.info, Toast.LENGTH_LONG)
                                .show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
        return super.handleMessage(msg);
    }

    private void bindData(List<News> list2) {
        if (mPageRecorder.isFirstPage()) {
            myadapter.clear();
        }
        myadapter.add(list2);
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
        }
    }
}
