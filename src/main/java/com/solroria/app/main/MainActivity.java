/*
 * Hosts the app's five-tab main screen, where each radio button in the bottom bar switches the
 * TabHost to a child activity and the selection is mirrored in the static checkId and in
 * lastcheckTab. Coordination with other screens goes through the "SpName" SharedPreferences file:
 * keys such as sp_link, sp_url, splogin_exit, SpUid and the gesture keys are read here, acted on,
 * and reset or cleared. On creation it also fetches the remote config, stores forum and repayment
 * lists in MyApplication, and offers a forced or optional update dialog when the server's version
 * code is newer. A login prompt popup is shown over the bar when the account tab is chosen with no
 * stored user id.
 */
package com.solroria.app.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bbs.bean.ForumBean;
import com.solroria.app.bean.RepaymentType;
import com.solroria.app.launcher.ConfigDataInfo;
import com.solroria.app.login.Login;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.personalcenter.gesture.GestureVerifyActivity;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class MainActivity extends TabActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	static final String A_TAB = "a_tab";
	static final String B_TAB = "b_tab";
	static final String C_TAB = "c_tab";
	static final String D_TAB = "d_tab";
	static final String E_TAB = "e_tab";

	private static Boolean isExit = false;
	private static Boolean hasTask = false;

	private TabHost mTabHost;
	private Intent mAIntent;
	private Intent mBIntent;
	private Intent mCIntent;
	private Intent mDIntent;
	private Intent mEIntent;

	public static int checkId = 0;

	private RadioButton radioButton0;
	private RadioButton radioButton1;
	private RadioButton radioButton2;
	private RadioButton radioButton3;
	private RadioButton radioButton4;

	public RadioGroup mainbtGroup;
	private float lng;
	private float lat;
	private String roleType;

	Timer tExit = new Timer();
	/**
	 * Sets the two static flags when run; the timer is created with the activity.
	 */
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			isExit = false;
			hasTask = true;
		}
	};

	String type;
	String uid;

	private MyApplication application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.maintabs);
		application = (MyApplication) getApplicationContext();
		radioButton0 = (RadioButton) findViewById(R.id.radio_button0);
		radioButton0.setOnCheckedChangeListener(this);

		radioButton1 = (RadioButton) findViewById(R.id.radio_button1);
		radioButton1.setOnCheckedChangeListener(this);

		radioButton2 = (RadioButton) findViewById(R.id.radio_button2);
		radioButton2.setOnCheckedChangeListener(this);

		radioButton3 = (RadioButton) findViewById(R.id.radio_button3);
		radioButton3.setOnCheckedChangeListener(this);

		radioButton4 = (RadioButton) findViewById(R.id.radio_button4);
		radioButton4.setOnCheckedChangeListener(this);

		mainbtGroup = (RadioGroup) findViewById(R.id.main_radio);

		initTab();

		initView();

		// Only one of these three branches can fire: the matching branch resets sp_link to "0", so
		// the later checks read "0". setChecked(true) goes through onCheckedChanged, which
		// switches the tab.
		if (getStringFromSP("SpName", "sp_link").equals("1")) {
			radioButton1.setChecked(true);
			saveStringToSp("SpName", "sp_link", "0");

		}
		if (getStringFromSP("SpName", "sp_link").equals("2")) {
			radioButton2.setChecked(true);
			saveStringToSp("SpName", "sp_link", "0");

		}

		if (getStringFromSP("SpName", "sp_link").equals("3")) {
			radioButton3.setChecked(true);
			saveStringToSp("SpName", "sp_link", "0");

		}

	}

	private void initView() {

		try {
			load();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// getStringFromSP returns "" for a missing key, so the equals calls below never see null.
		String uid = getStringFromSP("SpName", "SpUid");
		String maintoGesture = getIntent().getStringExtra("maintoGesture");
		String gesture = getStringFromSP("SpName", "splogin_gesture");
		String set_gesture = getStringFromSP("SpName", "spset_gesture");

		// Gesture verification is considered only when a gesture has been set and the launching
		// intent did not carry maintoGesture equal to "maintoGesture".
		if (!TextUtils.isEmpty(set_gesture)
				&& (TextUtils.isEmpty(maintoGesture) || !maintoGesture.equals("maintoGesture"))) {
			// A splogin_gesture value of "logingesture" skips verification once and is then
			// cleared, so the next launch with a stored uid goes to GestureVerifyActivity.
			if (!TextUtils.isEmpty(gesture) && gesture.equals("logingesture")) {
				saveStringToSp("SpName", "splogin_gesture", "");

			} else if (!TextUtils.isEmpty(uid)) {

				Intent intent = new Intent(this, GestureVerifyActivity.class);
				startActivity(intent);
			}
		}

	}

	/**
	 * The intents must exist before setupIntent, because buildTabSpec hands each one to its tab as
	 * content.
	 */
	private void initTab() {

		mAIntent = new Intent(this, HomeActivity.class);// 首页
		mBIntent = new Intent(this, InvestmentActivity.class);// 投资
		mCIntent = new Intent(this, BBSActivity.class);// 圈子
		mDIntent = new Intent(this, AccountActivity.class);// 账户中心
		mEIntent = new Intent(this, MoreActivity.class);// 更多

		setupIntent(); // 装载数据
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		Intent intent = new Intent();
		// Radio buttons also report being unchecked; only the newly checked button drives the tab
		// switch.
		if (isChecked) {
			switch (buttonView.getId()) {
			case R.id.radio_button0:
				mTabHost.setCurrentTabByTag(A_TAB);
				checkId = R.id.radio_button0;
				lastcheckTab = A_TAB;
				// Every tab except the account tab clears splogin_exit, so the re-prompt in
				// onResume applies only while the account tab stays selected.
				saveStringToSp("SpName", "splogin_exit", "");
				if (popup != null) {
					popup.dismiss();
				}
				break;
			case R.id.radio_button1:
				checkId = R.id.radio_button1;
				mTabHost.setCurrentTabByTag(B_TAB);
				lastcheckTab = B_TAB;
				saveStringToSp("SpName", "splogin_exit", "");
				if (popup != null) {
					popup.dismiss();
				}
				break;
			case R.id.radio_button2:
				checkId = R.id.radio_button2;
				mTabHost.setCurrentTabByTag(C_TAB);
				lastcheckTab = C_TAB;
				saveStringToSp("SpName", "splogin_exit", "");
				if (popup != null) {
					popup.dismiss();
				}
				break;
			case R.id.radio_button3:
				checkId = R.id.radio_button3;
				mTabHost.setCurrentTabByTag(D_TAB);
				lastcheckTab = D_TAB;

				String uid = getStringFromSP("SpName", "SpUid");
				// lastcheckTab was just set to D_TAB, so this test always passes here. The popup
				// is shown when no uid is stored and dismissed otherwise.
				if (lastcheckTab == D_TAB) {
					if (TextUtils.isEmpty(uid)) {
						usePopup(radioButton3);

					} else {
						if (popup != null) {
							popup.dismiss();
						}

					}
				}

				break;
			case R.id.radio_button4:
				checkId = R.id.radio_button4;
				mTabHost.setCurrentTabByTag(E_TAB);
				lastcheckTab = E_TAB;
				saveStringToSp("SpName", "splogin_exit", "");
				if (popup != null) {
					popup.dismiss();
				}
				break;
			}
		}
	}

	/**
	 * Tabs are added in the same order as the radio buttons, but switching is by tag, so the order
	 * only affects the TabHost's own indexes.
	 */
	private void setupIntent() {
		this.mTabHost = getTabHost();
		TabHost localTabHost = this.mTabHost;

		localTabHost.addTab(buildTabSpec(A_TAB, R.string.home, R.drawable.homepage_pressed, mAIntent));
		localTabHost.addTab(buildTabSpec(B_TAB, R.string.invest, R.drawable.investment_pressed, mBIntent));
		localTabHost.addTab(buildTabSpec(C_TAB, R.string.bbs, R.drawable.icon_tan_sel, mCIntent));
		localTabHost.addTab(buildTabSpec(D_TAB, R.string.account, R.drawable.account_pressed, mDIntent));
		localTabHost.addTab(buildTabSpec(E_TAB, R.string.more, R.drawable.more_pressed, mEIntent));

	}

	/**
	 * Uses mTabHost, so setupIntent must assign it before any spec is built.
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		return mTabHost.newTabSpec(tag).setIndicator(getString(resLabel), getResources().getDrawable(resIcon))
				.setContent(content);
	}

	/**
	 * 从sp里面读取boolean类型的数据
	 * 
	 * @param spName
	 *            sp文件名称
	 * @param parameter
	 *            key值
	 * @return
	 */
	protected boolean getBooleanFromSP(String spName, String parameter) {
		return getSharePre(spName).getBoolean(parameter, false);
	}

	/**
	 * 从sp里面读取String类型的数据
	 * 
	 * @param spName
	 *            sp文件名称
	 * @param parameter
	 *            key值
	 * @return
	 */
	public String getStringFromSP(String spName, String parameter) {
		return getSharePre(spName).getString(parameter, "");
	}

	/**
	 * 获取一个跟本地sharePreference获得链接
	 * 
	 * @param spName
	 *            sp文件名称
	 * @return
	 */
	public SharedPreferences getSharePre(String spName) {
		return getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	String lastcheckTab;

	/**
	 * commit writes synchronously and returns whether the write succeeded. That matters because
	 * the value is often read back right away, as in onCreate.
	 */
	protected boolean saveStringToSp(String spName, String key, String value) {
		return getSharePre(spName).edit().putString(key, value).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i("mainonresume", "mainonresume");

		// Cached in fields so the delayed runnable reads the values from the latest resume.
		type = getStringFromSP("SpName", "splogin_exit");
		uid = getStringFromSP("SpName", "SpUid");

		// Example: the login popup's button sets splogin_exit to "1" and opens Login. If the user
		// returns without logging in, uid is "" and the account tab is still last, so 500 ms after
		// resume the popup is shown again.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if (TextUtils.isEmpty(uid) && type.equals("1") && lastcheckTab == D_TAB) {
					usePopup(radioButton3);
				}
			}
		}, 500);

		// sp_url set to "1" selects the investment tab on resume and is reset to "0", so it fires
		// once per request.
		if (getStringFromSP("SpName", "sp_url").equals("1")) {
			radioButton1.setChecked(true);
			saveStringToSp("SpName", "sp_url", "0");

		}

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back sends the whole task to the background instead of finishing the tab host. With
		// false, the task moves only if this activity is its root.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			moveTaskToBack(false);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs asynchronously. The result is applied in onSuccess, after onCreate has returned.
	 */
	private void load() {
		/* 加载config接口 */
		AlsClientHelper httpClient = new AlsClientHelper();
		httpClient.get_ConfigUrl(new AsyncHttpResponseHandler() {
			private int version;

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String response = new String(arg2);
				Log.i("get_auto_red11111112", response);
				try {
					ConfigDataInfo mConfigDataInfo = JSON.parseObject(response, ConfigDataInfo.class);

					// Both branches show the server's info message. Only status "1" stores the
					// lists and runs the version check.
					if (mConfigDataInfo.status.equals("1")) {
						List<RepaymentType> repaytypes = mConfigDataInfo.data.repayment_type;
						List<ForumBean> forum = mConfigDataInfo.data.forum;
						application.setForum(forum);
						application.setForumAll(forum);
						application.setRepaytypes(repaytypes);

						Toast.makeText(MainActivity.this, mConfigDataInfo.info, Toast.LENGTH_LONG).show();

						String scversion = mConfigDataInfo.data.android_version.app_version;
						String infoMsg = mConfigDataInfo.data.android_version.app_info;
						final String url = mConfigDataInfo.data.android_version.app_url;
						version = StringUtils.getVersionCode(MainActivity.this);
						// Example: app_version "12" and an installed versionCode of 10 give 12 >
						// 10, so a dialog is shown. app_must "1" picks the forced dialog; any
						// other value picks the optional one. A non-numeric app_version throws
						// here, and the catch below prints it without showing a dialog.
						if (Integer.parseInt(scversion) > version) {
							if (mConfigDataInfo.data.android_version.app_must.equals("1")) {

								UpdateDialog(infoMsg, url);
							} else {

								InitDialog(infoMsg, url);
							}

						}

					} else {
						Toast.makeText(MainActivity.this, mConfigDataInfo.info, Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

			}

		});

	}

	Dialog versionDialog;

	/**
	 * Forced update: the cancel button is hidden and Back exits the app, so the user can only open
	 * the download link or leave. The dialog is kept in a field so the listeners can close it.
	 */
	private void UpdateDialog(String infoMsg, final String url) {

		versionDialog =

				DialogUtils.showVersion(MainActivity.this);
		TextView tvVersion = (TextView) versionDialog.findViewById(R.id.tvVersion);

		tvVersion.setText(Html.fromHtml(infoMsg));

		Button btntrue = (Button) versionDialog.findViewById(R.id.btntrue);
		Button btncancel = (Button) versionDialog.findViewById(R.id.btn_cancel);
		btncancel.setVisibility(View.GONE);

		btntrue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the url with ACTION_VIEW, so any app that handles the link, such as a
				// browser, may take it.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				versionDialog.cancel();

			}
		});
		versionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_BACK) {

					dialog.dismiss();

					AndroidUtils.exitApp(MainActivity.this);

					return true;
				} else {
					return false; // 默认返回 false
				}

			}
		});

	}

	/**
	 * Optional update: the local dialog shadows the versionDialog field, and either button closes
	 * it.
	 */
	private void InitDialog(String infoMsg, final String url) {

		final Dialog versionDialog = DialogUtils.showVersion(MainActivity.this);
		TextView tvVersion = (TextView) versionDialog.findViewById(R.id.tvVersion);

		tvVersion.setText(Html.fromHtml(infoMsg));

		Button btntrue = (Button) versionDialog.findViewById(R.id.btntrue);
		Button btncancel = (Button) versionDialog.findViewById(R.id.btn_cancel);

		btntrue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				versionDialog.cancel();

			}
		});
		btncancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				versionDialog.cancel();
			}
		});
	}

	/**
	 * Holds the most recent login popup so the tab handlers can dismiss it. Each usePopup call
	 * replaces it with a new window.
	 */
	PopupWindow popup;

	/**
	 * 登陆提示
	 * 
	 * @param anchor
	 */
	private void usePopup(RadioButton anchor) {

		ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.show_login, null);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		popup = new PopupWindow(this);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setContentView(rootView);
		Button btnLogin = (Button) rootView.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(MainActivity.this, Login.class);
				String flag = "account";
				intent.putExtra("flag", flag);
				startActivity(intent);
				popup.dismiss();
				// Marks that login was started from the account tab, which lets onResume show the
				// popup again if the user comes back still logged out.
				saveStringToSp("SpName", "splogin_exit", "1");
			}
		});

		// Not focusable and not dismissed by outside touches, so the tab bar stays usable while
		// the popup is showing. It is closed only by tab changes or the login button.
		popup.setTouchable(true);
		popup.setOutsideTouchable(false);
		popup.setFocusable(false);

		// DialogUtils supplies the x and y of the popup's position for this anchor.
		int[] xy = DialogUtils.calcPopupXY(rootView, anchor);

		DisplayMetrics metrics = this.getApplicationContext().getResources().getDisplayMetrics();

		// With NO_GRAVITY, the x and y values are offsets from the window's top-left corner. Only
		// the parent view supplies the window token.
		popup.showAtLocation((View) anchor.getParent(), Gravity.NO_GRAVITY, xy[0], xy[1]);

	}

}
