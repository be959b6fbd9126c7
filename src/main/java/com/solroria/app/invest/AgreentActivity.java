/*
 * Shows an agreement web page for one bid inside a WebView, under a bar with a back label and a
 * title. The bid and the back label's text come from the starting intent. Tapping the back label
 * closes the screen, and each link tapped in the page opens in the same WebView.
 */
package com.solroria.app.invest;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/**
 * 用户协议页
 */
public class AgreentActivity extends BaseActivity implements View.OnClickListener {
	private final static String TAG = "AgreentActivity";
	private TextView most_cancel;
	private WebView webview;
	private TextView tvLeft, tvTitle;
	String leftTitle;
	private String bid;

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mostabout_info);
		initView();
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		// A missing "bid" extra is joined into the page address below as the text "null".
		bid = getIntent().getStringExtra("bid");
		leftTitle = getIntent().getStringExtra("left_title_string");
		webview = (WebView) findViewById(R.id.loding_webview);
		tvLeft=(TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvTitle=(TextView) findViewById(R.id.all_title);
		// Falls back to a fixed label when the caller passed no "left_title_string" extra or an
		// empty one.
		if(!TextUtils.isEmpty(leftTitle)){
			tvLeft.setText(leftTitle);
		}else{
			tvLeft.setText("支付订单");
		}
		tvTitle.setText("协议");
		//获得webview的设置对象  
		WebSettings webSettings = webview.getSettings();  
		//设置允许使用javascript脚本  
		webSettings.setJavaScriptEnabled(true);  
		//允许访问文件  
		webSettings.setAllowFileAccess(true);   
		webSettings.setBuiltInZoomControls(true); 

		webview.loadUrl("https://m.lender.example/index/pact_main?bid="+bid);
		webview.setWebViewClient(new webViewClient());  
		webview.setWebChromeClient(new WebChromeClient());
	}



	/**
	 * The layout is set directly in onCreate with setContentView, not through this value.
	 */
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
		case R.id.tvback:
			finish();
			break;

		default:
			break;
		}
	} 
	// Web视图  
	private class webViewClient extends WebViewClient {  
		/**
		 * Loads each requested URL in this same WebView and returns true, so page navigation stays
		 * inside this screen.
		 */
		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			view.loadUrl(url);
			Log.i("agreent", url);  
			return true;  
		}  
	} 

}
