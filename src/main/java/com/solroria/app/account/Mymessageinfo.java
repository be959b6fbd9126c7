/*
 * Shows one notice's content, received in the "content" extra from the message list, indented by
 * five spaces under a fixed title; the back label closes the screen.
 */
package com.solroria.app.account;

import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.Messbean;

public class Mymessageinfo extends BaseActivity implements View.OnClickListener {
	private TextView tvback, title, tvcontent;
	private Messbean mbean;
	private String notice_id;
	private String content;

	@Override
	protected int getContentViewID() {
		return R.layout.messageinfoo;
	}

	@Override
	protected void initWidget() {
		title = (TextView) findViewById(R.id.all_title);
		title.setText("消息详情");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("我的消息");
		tvback.setOnClickListener(this);
		// getExtras() returns null when the intent carries no extras, and this line would then
		// throw.
		notice_id = getIntent().getExtras().getString("notice_id");	
		content = getIntent().getExtras().getString("content");
		tvcontent = (TextView) findViewById(R.id.tvcontent);
		tvcontent.setText("     "+content);
	}

	@Override
	protected void initData() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;

		default:
			break;
		}
	}

}
