/*
 * Fixed help screen: it sets the title and back label in code, and the back label closes it.
 */
package com.solroria.app.account;

import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/**
 * 存钱罐常见问题
 */
public class Question extends BaseActivity implements View.OnClickListener {
	private TextView tvback, all_title;

	@Override
	protected int getContentViewID() {
		return R.layout.qustion;
	}

	@Override
	protected void initWidget() {
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("常见问题");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("我的存钱罐");
		tvback.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// Only the back label is registered, so the default branch has nothing to handle.
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		default:
			break;
		}
	}
}
