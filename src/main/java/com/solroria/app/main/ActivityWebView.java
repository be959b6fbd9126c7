/*
 * Loads a web page in a WebView with JavaScript enabled, taking the title, back label and address
 * from the launching Intent's extras; tapping the back label closes the screen.
 */
package com.solroria.app.main;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/**
 * 网页页面: extras title, lefttitle (back label), url.
 */
public class ActivityWebView extends BaseActivity implements View.OnClickListener {

	private TextView tvLeft, tvTitle;
	private WebView webView;

	@Override
	protected int getContentViewID() {
		return R.layout.webview;
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void initWidget() {
		tvLeft = (TextView) findViewById(R.id.tvback);
		// A missing extra gives null, which TextView shows as empty text.
		tvLeft.setText(getIntent().getStringExtra("lefttitle"));
		tvLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links opening inside this WebView rather than handing them
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("url"));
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
