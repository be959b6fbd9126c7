/*
 * Reuses the AboutUsInfo screen by setting its title, back label, page, layout and WebView id in
 * the constructor, before any lifecycle callback reads them.
 */
package com.solroria.app.login;

import com.solroria.app.R;
import com.solroria.app.more.AboutUsInfo;

/**
 * 用户协议: shows assets/user_agreement.html.
 */
public class UserAgreement extends AboutUsInfo {

	public UserAgreement() {
		title = "用户协议";
		back = "注册";
		page = "file:///android_asset/user_agreement.html";
		layout = R.layout.user_agreement;
		web = R.id.agreement_webview;
	}
}
