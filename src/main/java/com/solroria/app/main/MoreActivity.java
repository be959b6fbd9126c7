/*
 * Shows the "more" tab, with rows that open the news, about, and feedback screens, call a support
 * number after confirmation, and copy a public account name to the clipboard. Listeners are wired
 * once in initWidget. The feedback row is shown again on each resume, only while a user id is
 * stored in the "SpName" preferences, so logging in or out elsewhere is reflected when the tab
 * returns.
 */
package com.solroria.app.main;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.more.AboutUsInfo;
import com.solroria.app.more.Feedback;
import com.solroria.app.more.NewsInfo;
import com.solroria.app.util.StringUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout rlaboutUs;
	private LinearLayout mostnews;
	private LinearLayout mostfeedback;
	private LinearLayout rlmost_phon;
	private LinearLayout mostwechat;
	private String uid;
	private TextView versionCode;
	private RelativeLayout version;
	private Context context;

	@Override
	protected int getContentViewID() {
		// Layout id used by the base class to inflate this screen.
		return R.layout.mostrealy;
	}

	@Override
	protected void initWidget() {
		context = this;
		initmostUI();

		// Registers this screen with the application-wide activity tracker.
		myApplication.addActivity(this);

	}

	@Override
	protected void initData() {

	}

	/**
	 * 实例化UI
	 */
	private void initmostUI() {
		rlaboutUs = (LinearLayout) findViewById(R.id.rlAbout);
		mostnews = (LinearLayout) findViewById(R.id.mostnews);
		mostfeedback = (LinearLayout) findViewById(R.id.mostfeedback);
		rlmost_phon = (LinearLayout) findViewById(R.id.rlmost_phon);
		mostwechat = (LinearLayout) findViewById(R.id.mostwechat);
		versionCode = (TextView) findViewById(R.id.versionCode);
		// Version label, e.g. "V " followed by the installed version name.
		versionCode.setText("V " + StringUtils.getVersion(context));

		uid = getStringFromSP("SpName", "SpUid");

		mostnews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent();
				intent.setClass(context, NewsInfo.class);
				startActivity(intent);

			}

		});
		// A confirmation dialog comes before the call. Cancel has a null listener, so it just
		// closes the dialog.
		rlmost_phon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定要拨打吗？");

				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						String uri = "tel:4001234567";
						// ACTION_CALL dials directly instead of opening the dialer, which needs
						// the CALL_PHONE permission.
						Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
						startActivity(callIntent);
					}
				});

				builder.setNegativeButton("取消", null);
				builder.create().show();

			}

		});

		mostwechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				MyApplication application = MyApplication.getInstance();
				// Clipboard access goes through the application context, not the activity.
				ClipboardManager myClipboard = (ClipboardManager) application
						.getSystemService(Context.CLIPBOARD_SERVICE);
				String alsWeChat = "example_wechat";
				ClipData myClip = ClipData.newPlainText("text", alsWeChat);
				myClipboard.setPrimaryClip(myClip);

				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("已经复制示例微信公众号\n请到微信公众号栏目中添加关注\n谢谢！");

				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				});

				builder.create().show();

			}

		});

		rlaboutUs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, AboutUsInfo.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("more", "more onresume");

		// Re-read on every resume, because the login state can change while this tab is in the
		// background.
		uid = getStringFromSP("SpName", "SpUid");
		if (!TextUtils.isEmpty(uid)) {
			mostfeedback.setVisibility(View.VISIBLE);

			// The listener is set again on each resume while logged in; the new one replaces the
			// old, so it is never registered twice.
			mostfeedback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent();
					intent.setClass(context, Feedback.class);
					startActivity(intent);
				}
			});
		} else {
			mostfeedback.setVisibility(View.GONE);
		}

	}

}
