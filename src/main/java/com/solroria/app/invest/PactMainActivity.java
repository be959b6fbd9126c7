/*
 * Shows an agreement page in a WebView for a payment order. The activity reads user, bid and
 * amount strings from its launching Intent, appends them as query parameters to a fixed remote
 * page address, and loads that page with JavaScript and file access enabled. A nested
 * WebViewClient keeps followed links inside the same WebView. The back label finishes the activity
 * and shows a caption passed in by the caller.
 */
package com.solroria.app.invest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

public class PactMainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PactMainActivity";
    private String uid;// 用户id
    private String bid;
    private String money;//金额
    String leftTitle;
    private WebView webview;
    private TextView tvLeft, tvTitle;
    private TextView most_cancel;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mostabout_info);

        initView();

    }

    private void initView() {

        // All four extras are read as strings; a missing extra gives null, which string
        // concatenation puts into the query as the text "null".
        bid = getIntent().getStringExtra("bid");
        uid = getIntent().getStringExtra("uid");
        money = getIntent().getStringExtra("money");
        leftTitle = getIntent().getStringExtra("left_title_string");
        webview = (WebView) findViewById(R.id.loding_webview);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setBuiltInZoomControls(false);
        webview.loadUrl("https://m.loanhub.example/index/pact_extra?uid=" + uid + "&bid=" + bid + "&money=" + money);

        // Once this client is installed, links the user follows load through it and stay in this
        // WebView.
        webview.setWebViewClient(new webViewClient());
        tvLeft = (TextView) findViewById(R.id.tvback);
        tvLeft.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.all_title);

        // The fixed caption is used when the caller passes no left_title_string, or an empty one.
        if (!TextUtils.isEmpty(leftTitle)) {

            tvLeft.setText(leftTitle);
        } else {
            tvLeft.setText("支付订单");
        }
        tvTitle.setText("协议");

    }

    @Override
    protected int getContentViewID() {
        return 0;
    }

    @Override
    protected void initWidget() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // The back label is the only view registered with this listener, so other ids fall
            // through and nothing happens.
            case R.id.tvback:
                this.finish();
                break;
        }

    }

    /**
     * Loading the URL in the same view and returning true keeps navigation on this screen rather
     * than handing the link to another app.
     */
    private class webViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

    }
}
