/*
 * Forum home screen: it shows a paged list of forum topics, a horizontal strip of boards, and a
 * profile avatar, and routes taps to login, posting, personal or board screens. initWidget wires
 * the views, then a delayed post starts the first pull-down load. load requests a page of
 * articles; on success it appends topics through bindData, stores the total page count that
 * onPullUp checks, and rebuilds the board strip. onResume re-reads the stored uid and refreshes
 * the avatar, and onClick uses that uid to choose between Login and the signed-in screens.
 */
package com.solroria.app.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bbs.ComListActivity;
import com.solroria.app.bbs.MybbsActivity;
import com.solroria.app.bbs.adapter.BBSListAdapter;
import com.solroria.app.bbs.adapter.HomeBBSAdapter;
import com.solroria.app.bbs.bean.BbsComBean;
import com.solroria.app.bbs.bean.ForumBean;
import com.solroria.app.imgupload.view.PublishActivity;
import com.solroria.app.login.Login;
import com.solroria.app.main.bean.UserSafeData;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.util.Loader;
import com.solroria.app.widget.HorizontalListView;
import com.solroria.app.widget.RoundedImageView;
import com.solroria.app.xlistview.IXListViewListener;
import com.solroria.app.xlistview.PageRecorder;
import com.solroria.app.xlistview.XListView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

// 论坛
public class BBSActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
    private TextView tvTitle;
    private TextView bianji;
    private RoundedImageView img_profile;
    private TextView tvleft;
    private Context context;
    private ImageView rightImg;
    private ImageView xialaImg;
    private HorizontalListView mListView;
    private Intent intent;
    /**
     * Backing list handed to bbsListAdapter; topics reach the screen through the adapter's
     * clear/add rather than by editing this list directly.
     */
    private List<BbsComBean.ListData.Topic> lists = new ArrayList<BbsComBean.ListData.Topic>();
    private BBSListAdapter bbsListAdapter;
    private HomeBBSAdapter bbsAdapter;
    private XListView lvHomeBBS;
    /**
     * Set from the server's total_page after each successful load; starts at 1 so a pull-up before
     * any response compares against one page.
     */
    int totalPage = 1;
    /**
     * Static, so the paging position is shared by every instance of this screen and outlives it;
     * onPullDown resets it before each refresh.
     */
    static PageRecorder mPageRecorder = new PageRecorder();

    String uid, search, headUrl, nickname;
    private MyApplication application;
    private String[] str;

    @Override
    protected int getContentViewID() {
        return R.layout.bbs;
    }

    @Override
    protected void initWidget() {
        context = this;
        // Cast of the application context, used to hand topic data to the application and read the
        // board list back.
        application = (MyApplication) context.getApplicationContext();
        initUI();
        initData();
        // Registers this screen with the inherited application object, after the views and data
        // are set up.
        myApplication.addActivity(this);
    }

    /** 加载头像的方法 */
    private void IMG_load_head() {
        // Read on every resume, so a login done on another screen is picked up when the user comes
        // back; onClick relies on this value.
        uid = getStringFromSP("SpName", "SpUid");
        search = "";
        if (!TextUtils.isEmpty(uid)) {
            new AlsClientHelper().get_safe_status(uid, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String result = new String(responseBody);
                    UserSafeData data = JSON.parseObject(result, UserSafeData.class);
                    headUrl = data.data.user_head;
                    nickname = data.data.nick_name;
                    // An empty head URL falls back to the default picture; a non-empty one swaps
                    // the hidden back text for the avatar and caches the head and nickname in
                    // preferences.
                    if (!TextUtils.isEmpty(headUrl)) {
                        img_profile.setVisibility(View.VISIBLE);
                        tvleft.setVisibility(View.GONE);
                        // The relative head path from the server is appended to a fixed host to
                        // form the image URL.
                        Loader.getInstance().init("https://www.app-host.example/" + headUrl, img_profile, null);
                        saveStringToSp("SpName", "spheadicon_string", headUrl);
                        saveStringToSp("SpName", "SpNick_name", nickname);
                    } else {
                        img_profile.setImageResource(R.drawable.center_man1);
                    }
                }

                // Failure leaves whatever image is already showing.
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                }
            });
        } else {
            img_profile.setImageResource(R.drawable.center_man1);
        }
    }

    private void initUI() {
        this.tvTitle = (TextView) findViewById(R.id.bbstv_title);
        tvTitle.setText("坛恋爱");
        this.tvleft = (TextView) findViewById(R.id.tvback);
        tvleft.setVisibility(View.GONE);
        this.tvleft.setOnClickListener(this);
        this.rightImg = (ImageView) findViewById(R.id.rightImg);
        rightImg.setBackgroundResource(R.drawable.vip_lsb_write);
        rightImg.setOnClickListener(this);
        img_profile = (RoundedImageView) findViewById(R.id.img_person_center);
        img_profile.setVisibility(View.VISIBLE);
        img_profile.setOnClickListener(this);

        this.xialaImg = (ImageView) findViewById(R.id.xialaImg);
        xialaImg.setVisibility(View.GONE);

        mListView = (HorizontalListView) findViewById(R.id.lvBbs);
        mListView.setOnItemClickListener(this);

        // xlistview
        this.lvHomeBBS = (XListView) findViewById(R.id.lvHomeBBS);
        // Both pull-to-refresh and load-more are on; their callbacks go through listener to
        // onPullDown and onPullUp.
        lvHomeBBS.setPullLoadEnable(true, false);
        lvHomeBBS.setPullRefreshEnable(true);
        bbsListAdapter = new BBSListAdapter(context, lists);
        lvHomeBBS.setAdapter(bbsListAdapter);
        lvHomeBBS.setXListViewListener(listener);
        // The first load is not started inline; it runs on the main thread 200 ms after the views
        // are set up, as an ordinary pull-down.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                onPullDown();
            }
        }, 200);
    }

    /** 下拉刷新 */
    private void onPullDown() {
        // Resetting first makes isFirstPage() true, so the response clears the list and stops the
        // refresh indicator.
        mPageRecorder.reset();
        try {
            load(mPageRecorder.end, mPageRecorder.start);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 加载更多 */
    private void onPullUp() {
        // Stops paging once the recorder's start reaches the server's page count, e.g. total_page
        // "3" ends load-more when start is 3.
        if (mPageRecorder.start == totalPage) {
            lvHomeBBS.stopNoDataMore();
            lvHomeBBS.stopRefresh();
        } else {
            try {
                // Java evaluates arguments left to right, so nextEnd() runs before nextStart().
                load(mPageRecorder.nextEnd(), mPageRecorder.nextStart());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private IXListViewListener listener = new IXListViewListener() {

        @Override
        public void onRefresh() {
            onPullDown();
        }

        @Override
        public void onLoadMore() {
            onPullUp();
        }

        @Override
        public void onScroll() {
        }
    };

    /**
     * Shows the progress dialog only for this instance's first request; later loads rely on the
     * list's own refresh and load-more indicators.
     */
    private boolean isFirst = true;

    private void load(int first, int end) throws Exception {
        if (isFirst) {
            isFirst = false;
            showProgressDialog("");
        }
        // The recorder values arrive as first and end and are passed on in that order with the
        // board id "0" and the current search text, which IMG_load_head sets to empty.
        new AlsClientHelper().get_Forum_article("0", first, end, search, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissProgressDialog();
                lvHomeBBS.stopRefresh();
                lvHomeBBS.stopLoadMore();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                dismissProgressDialog();
                // The refresh indicator is stopped only for first-page responses, while the
                // load-more indicator is stopped on every success.
                if (mPageRecorder.isFirstPage()) {
                    lvHomeBBS.stopRefresh();
                }
                lvHomeBBS.stopLoadMore();
                String result = new String(responseBody);
                Log.i("get_auto_red", result);
                try {
                    BbsComBean bean = JSON.parseObject(result, BbsComBean.class);
                    // Any status other than "1" empties the topic list and shows the server's info
                    // text instead of appending.
                    if (bean.status.equals("1")) {
                        String total_page = bean.data.total_page;
                        // A non-numeric total_page throws here; the catch below logs it and skips
                        // binding, so no topics are added for that response.
                        totalPage = Integer.valueOf(total_page);
                        bindData(bean.data.list);

                        // The board strip gets a new HomeBBSAdapter on each successful page, built
                        // from the application's forum data after the topics are stored there.
                        application.setTlists(bean.data.list);
                        bbsAdapter = new HomeBBSAdapter(context, application.getForum());
                        mListView.setAdapter(bbsAdapter);
                    } else {
                        // Clears what is shown even during load-more, so an error page leaves the
                        // list empty.
                        bbsListAdapter.clear();
                        Toast.makeText(context, bean.info, Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    // Parse failures and missing fields end up here and are only logged; the
                    // indicators were already stopped above.
                    e.printStackTrace();
                }
            }
        });
    }

    private void bindData(List<BbsComBean.ListData.Topic> data) {
        // The first page replaces the list; later pages are appended after what is already shown.
        if (mPageRecorder.isFirstPage()) {
            bbsListAdapter.clear();
        }
        bbsListAdapter.add(data);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // bbsAdapter exists only after a successful load; its items are cast to ForumBean, whose
        // name and fid go to the board's topic list.
        ForumBean fbean = (ForumBean) bbsAdapter.getItem(position);

        Intent intent = new Intent();
        intent.putExtra("bbs_name", fbean.name);
        intent.putExtra("bbs_fid", fbean.fid);

        intent.setClass(context, ComListActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("BBSActivity", "onResume");
        // Re-runs the avatar and uid lookup each time the screen returns to the foreground.
        IMG_load_head();
    }

    @Override
    public void onClick(View v) {
        intent = new Intent();
        switch (v.getId()) {
        // tvback is hidden at start and whenever an avatar loads, so this branch applies only if
        // the text is shown elsewhere; it opens the personal forum page, or Login when no uid is
        // stored.
        case R.id.tvback:
            if (!TextUtils.isEmpty(uid)) {
                intent.setClass(context, MybbsActivity.class);
                startActivity(intent);
            } else {
                intent.setClass(context, Login.class);
                startActivity(intent);
            }

            break;
        case R.id.rightImg:

            // The write icon needs a uid; without one it warns and opens Login with an extra
            // naming this screen as the origin.
            if (TextUtils.isEmpty(uid)) {
                Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
                intent.setClass(this, Login.class);
                intent.putExtra("BBSActivity", "bbsac");
                startActivity(intent);
            } else {
                intent.setClass(context, PublishActivity.class);
                startActivity(intent);
            }
            break;
        // Same login check as the write icon, but a signed-in user goes to the personal forum page
        // instead of publishing.
        case R.id.img_person_center:
            if (TextUtils.isEmpty(uid)) {
                Toast.makeText(this, "您还未登录", Toast.LENGTH_LONG).show();
                intent.setClass(this, Login.class);
                intent.putExtra("BBSActivity", "bbsac");
                startActivity(intent);
            } else {
                intent.setClass(context, MybbsActivity.class);
                startActivity(intent);
            }

            break;

        default:
            break;
        }
    }
}
