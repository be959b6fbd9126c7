package com.solroria.app.more;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/**
 * 关于我们: shows assets/about.html.
 */
public class AboutUsInfo extends BaseActivity implements View.OnClickListener {

	private TextView tvback, alltitle;
	private WebView webview;

	@Override
	protected int getContentViewID() {
		return R.layout.mostabout_info;
	}

	@Override
	protected void initWidget() {
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("关于我们");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("更多");
		tvback.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.loding_webview);
		webview.loadUrl("file:///android_asset/about.html");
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
