package com.solroria.app.login;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/**
 * 用户协议: shows assets/user_agreement.html.
 */
public class UserAgreement extends BaseActivity implements View.OnClickListener {

	private TextView tvback, alltitle;
	private WebView webview;

	@Override
	protected int getContentViewID() {
		return R.layout.user_agreement;
	}

	@Override
	protected void initWidget() {
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("用户协议");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("注册");
		tvback.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.agreement_webview);
		webview.loadUrl("file:///android_asset/user_agreement.html");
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
