/*
 * Shows the confirmation screen after a post is submitted and routes the user onward from it. The
 * post id arrives as the "aid" extra in initData, and the click handler decides where each button
 * leads. Back closes this screen, viewing the post needs a non-empty id, posting again opens a
 * fresh composer, and home opens the forum list while leaving this screen on the stack.
 */
package com.solroria.app.imgupload;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bbs.BBstoakInfoActivity;
import com.solroria.app.imgupload.view.PublishActivity;
import com.solroria.app.main.BBSActivity;

public class SubmitTalkActivity extends BaseActivity implements View.OnClickListener {

	private String aid,uid;
	private TextView tvback;
	private TextView all_title;
	private TextView continue_post,returns_home,tvlook_talk;

	@Override
	protected int getContentViewID() {
		return R.layout.talk_submit;
	}

	@Override
	protected void initWidget() {
		all_title=(TextView) findViewById(R.id.all_title);
		all_title.setText("提交成功");
		tvback = (TextView) findViewById(R.id.tvback);
		continue_post = (TextView) findViewById(R.id.continue_post);
		continue_post.setOnClickListener(this);
		tvback.setOnClickListener(this);
		tvlook_talk=(TextView)findViewById(R.id.tvlook_talk);
		tvlook_talk.setOnClickListener(this);
		returns_home=(TextView)findViewById(R.id.returns_home);
		returns_home.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		aid = getIntent().getStringExtra("aid");
		uid = getStringFromSP("SpName", "SpUid");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:
			this.finish();
			break;
		case R.id.tvlook_talk:
			// Without an id there is no post to open, so the tap is ignored and the screen stays
			// open.
			if (!TextUtils.isEmpty(aid)) {
                 intent.setClass(SubmitTalkActivity.this, BBstoakInfoActivity.class);
				 intent.putExtra("aid",aid);
                 startActivity(intent);
                 finish();
             }
			break;
		case R.id.continue_post:
			intent.setClass(SubmitTalkActivity.this, PublishActivity.class);
			startActivity(intent);
			this.finish();
			break;
		case R.id.returns_home:
			// Unlike the other branches this one does not call finish, so pressing back from the
			// forum list returns here.
			intent.setClass(SubmitTalkActivity.this, BBSActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
