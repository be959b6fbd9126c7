/*
 * Shows the signed-in user's forum home: name and avatar come from SharedPreferences, then post
 * and reply counts and sign-in state are fetched from the server on each resume. sign_status, set
 * by loadAccount, decides what a tap on the sign-in row does: show a reminder dialog, open
 * BBSignActivity, or show a toast saying the user has already signed in. The other rows open
 * sub-screens with "我的论坛" as their back caption. The reminder dialog's buttons are wired back into
 * the same onClick.
 */
package com.solroria.app.bbs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bbs.bean.BBSAccountBean;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.Loader;
import com.solroria.app.widget.RoundedImageView;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 我的论坛
 * 
 * 
 */
public class MybbsActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private TextView tvleft;
	private TextView tvTitle;
	private TextView bianji;
	private LinearLayout llSign;
	private LinearLayout llsb;
	private LinearLayout llike;
	private LinearLayout llInfo;
	private RoundedImageView ivImage;
	private TextView tvShowname;
	private TextView tvPost;
	private TextView tvReply;
	private TextView tvSignTxt;
	private String TAG = MybbsActivity.class.getSimpleName();
	/**
	 * Read from SharedPreferences in initData and sent by loadAccount; onResume skips the request
	 * while it is empty.
	 */
	String uid;
	/**
	 * Stays "1" until a successful response replaces it, so a tap before loading finishes shows
	 * the reminder dialog.
	 */
	private String sign_status = "1";// 0表示今天已经签到了，1表示还未签到，2表示签到过了，但是。现在需要补签
	private LinearLayout llPostTopic;
	private LinearLayout llReplyTopic;

	private TextView tvPrompt;
	private TextView tvMsg;
	private Button btnKnow;
	private Button btnKan;
	/**
	 * Replaced on each showDialog call; only the latest dialog can be dismissed through the button
	 * handlers.
	 */
	private Dialog signDialog;

	@Override
	protected int getContentViewID() {
		return R.layout.my_bbs;
	}

	@Override
	protected void initWidget() {
		context = this;
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("我的论坛");
		tvleft = (TextView) findViewById(R.id.tvback);
		tvleft.setOnClickListener(this);
		tvleft.setText("坛恋爱");
		bianji = (TextView) findViewById(R.id.bianji);
		llSign = (LinearLayout) findViewById(R.id.llSign);
		llsb = (LinearLayout) findViewById(R.id.llsb);
		llike = (LinearLayout) findViewById(R.id.llike);
		llInfo = (LinearLayout) findViewById(R.id.llInfo);

		llPostTopic = (LinearLayout) findViewById(R.id.llPostTopic);
		llReplyTopic = (LinearLayout) findViewById(R.id.llReplyTopic);
		llPostTopic.setOnClickListener(this);
		llReplyTopic.setOnClickListener(this);
		llSign.setOnClickListener(this);
		llsb.setOnClickListener(this);
		llike.setOnClickListener(this);
		llInfo.setOnClickListener(this);

		tvPost = (TextView) findViewById(R.id.tvPost);
		tvShowname = (TextView) findViewById(R.id.tvShowname);
		tvReply = (TextView) findViewById(R.id.tvReply);
		ivImage = (RoundedImageView) findViewById(R.id.ivImage);
		tvSignTxt = (TextView) findViewById(R.id.tvSignTxt);

	}

	@Override
	protected void initData() {
		uid = getStringFromSP("SpName", "SpUid");
		String uname = getStringFromSP("SpName", "SpUser_name");
		String show_name = getStringFromSP("SpName", "SpNick_name");
		String header_image_thumb = getStringFromSP("SpName",
				"spheadicon_string");// 头像
		// show_name is preferred; uname is shown only when show_name is empty or null.
		if (!TextUtils.isEmpty(show_name)) {
			tvShowname.setText(show_name);
		} else {
			tvShowname.setText(uname);
		}
		// The stored avatar value is a path appended to the site root; when none is stored, the
		// bundled default icon is used.
		if (!TextUtils.isEmpty(header_image_thumb)) {
			Loader.getInstance().init(
					"https://www.app.example/" + header_image_thumb, ivImage,
					null);
		} else {
			ivImage.setImageResource(R.drawable.bbs_default_icon);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so the counts and sign-in state are fetched again after returning
		// from a sub-screen.
		if (!TextUtils.isEmpty(uid)) {
			loadAccount();
		}
	}

	private void loadAccount() {
		// The progress dialog is shown on each call; both callbacks dismiss it.
		showProgressDialog("");
		AlsClientHelper helper = new AlsClientHelper();
		helper.get_bbs_account(uid, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// A failed request leaves the earlier counts and sign_status unchanged.
				dismissProgressDialog();
			}

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				dismissProgressDialog();
				String result = new String(arg2);
				Log.i(TAG, "get_bbs_account" + result);
				BBSAccountBean aBean = JSON.parseObject(result,
						BBSAccountBean.class);
				// Counts are prefixed to fixed captions, e.g. article_num "5" shows as "5条发布";
				// show_name overrides the cached name only when non-empty. Any status other than
				// "1" changes nothing on screen.
				if (aBean.status.equals("1")) {
					tvPost.setText(aBean.data.article_num + "条发布");
					if (!TextUtils.isEmpty(aBean.data.show_name)) {
						tvShowname.setText(aBean.data.show_name);
					}
					tvReply.setText(aBean.data.reply_num + "条回复");
					sign_status = aBean.data.sign_status;// 0表示今天已经签到了，1表示还未签到，2表示签到过了，但是。现在需要补签
					// For "2" the label is left as it was; any value other than "1" or "2" is
					// shown as signed.
					if (sign_status.equals("1")) {
						tvSignTxt.setText("签到      今日尚未签到");
					} else if (sign_status.equals("2")) {

					} else {
						tvSignTxt.setText("签到      已签到");
					}
				}

			}
		});
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent and Bundle are built for each click; screens started through AndroidUtils
		// get the Bundle, while the sign-in and llsb rows use the Intent.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.llPostTopic:
			bundle.putString("left_title_string", "我的论坛");
			AndroidUtils.startActivity(this, MyPostTopicActivity.class, bundle);
			break;
		case R.id.llReplyTopic:
			bundle.putString("left_title_string", "我的论坛");
			AndroidUtils.startActivity(this, MyReplyTopicActivity.class, bundle);
			break;

		case R.id.llSign:// 签到
			// Each branch also rewrites the label to match the current sign_status.
			if (sign_status.equals("1")) {// 1表示还未签到
				showDialog();
				tvSignTxt.setText("签到      今日尚未签到");
			} else if (sign_status.equals("2")) {
				intent.setClass(this, BBSignActivity.class);
				intent.putExtra("left_title_string", "我的论坛");
				startActivity(intent);
			} else {// 0表示已经签到过
				showCenterToast("您已经签过到了");
				tvSignTxt.setText("签到      已签到");
			}
			break;
		case R.id.llsb:
			intent.setClass(this, LsbActivity.class);
			startActivity(intent);
			break;
		case R.id.llike:// 我的收藏
			bundle.putString("left_title_string", "我的论坛");
			AndroidUtils.startActivity(this, MyLikeActivity.class, bundle);
			break;
		case R.id.llInfo:// 我的消息
			bundle.putString("left_title_string", "我的论坛");
			AndroidUtils.startActivity(this, MyMsgActivity.class, bundle);
			break;
		// btn_Ok and btnKan belong to the sign-in dialog; showDialog attaches this listener to
		// them, so their clicks arrive here. btnKan closes this screen as well as the dialog.
		case R.id.btn_Ok:
			signDialog.dismiss();
			break;
		case R.id.btnKan:
			finish();
			signDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the reminder through DialogUtils.showPay, looks up its prompt, message and two
	 * buttons by id, and fills in their texts. The dialog layout must contain tvPrompt, tvMsg,
	 * btn_Ok and btnKan, or the lookups return null.
	 */
	private void showDialog() {
		signDialog = DialogUtils.showPay(context);
		tvPrompt = (TextView) signDialog.findViewById(R.id.tvPrompt);
		tvMsg = (TextView) signDialog.findViewById(R.id.tvMsg);
		btnKnow = (Button) signDialog.findViewById(R.id.btn_Ok);
		btnKnow.setOnClickListener(this);
		btnKan = (Button) signDialog.findViewById(R.id.btnKan);
		btnKan.setOnClickListener(this);
		tvPrompt.setText("签到未完成");
		tvMsg.setText("每日再论坛回复或者发帖后才能签到哦～～");
		btnKnow.setText("知道了");
		btnKan.setText("现在去论坛");
	}
}
