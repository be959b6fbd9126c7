/*
 * Shows a local HTML page in a WebView under a title bar whose back label closes the screen.
 * Layout, WebView id, labels and page live in protected fields, so a subclass such as
 * UserAgreement can replace them in its constructor. getContentViewID picks the layout, and
 * initWidget fills the views from the fields.
 */
package com.solroria.app.more;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/**
 * 关于我们: shows assets/about.html; login.UserAgreement shows its page the same way.
 */
public class AboutUsInfo extends BaseActivity implements View.OnClickListener {

	private TextView tvback, alltitle;
	private WebView webview;
	/**
	 * JavaScript is not enabled here, unlike ActivityWebView, so pages shown through these fields
	 * render without scripts.
	 */
	protected String title = "关于我们", back = "更多", page = "file:///android_asset/about.html";
	protected int layout = R.layout.mostabout_info, web = R.id.loding_webview;

	@Override
	protected int getContentViewID() {
		return layout;
	}

	@Override
	protected void initWidget() {
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText(title);
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText(back);
		tvback.setOnClickListener(this);
		webview = (WebView) findViewById(web);
		webview.loadUrl(page);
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
