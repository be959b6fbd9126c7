/*
 * Runs the login screen: it checks the password length, gathers device and app details, and posts
 * the credentials through AnalyzeJson. onClick fills the shared fields (account, password, devNum
 * and the rest) and computes sign. login() copies those fields into mMap, and handleMessage later
 * reads account and the intent extras, so a login click must come before the request and the
 * reply. A successful reply stores the user data, then either returns to the caller, opens a prize
 * web page, or starts MainActivity, depending on the extras read in initWidget and initData.
 */
package com.solroria.app.login;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.personalcenter.UserInfoBean;
import com.solroria.app.main.ActivityWebView;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.ClearEditText;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

/*****************
 * 类描述：登录界面
 *****************/
public class Login extends BaseActivity implements View.OnClickListener {
	TextView cancel, regist, forgetpwd;
	ClearEditText etAccount, etPassword;
	Button login;
	private TextView alltitle;
	String account, password, sign, param, appVer, sysVer, devVer, devNum;
	int client;
	private MyApplication application;
	String flag;
	/**
	 * Set from the "url", "prize" and "title" intent extras; used only when a successful login
	 * goes to the prize web page.
	 */
	private String url, prize, des;// 详情网址，奖品，标题
	private Object uid;
	/**
	 * Intent extras checked after a successful login; either matching value makes the screen
	 * simply finish and return to its caller.
	 */
	private String bbs_intent,bbs_ac;

	@Override
	protected int getContentViewID() {
		return R.layout.login;
	}

	@Override
	protected void initWidget() {
		application = (MyApplication) getApplicationContext();
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("登录");
		cancel = (TextView) findViewById(R.id.tvback);
		// When the "flag" extra is absent, the back text gets the default label; when present, it
		// changes only for "account".
		if (getIntent().getStringExtra("flag") != null) {
			flag = getIntent().getStringExtra("flag");
			if (flag.equals("account"))
				cancel.setText("我的账户");
		} else {
			cancel.setText("爱利是");
		}
		cancel.setOnClickListener(this);
		forgetpwd = (TextView) findViewById(R.id.login_forgetpwd);
		regist = (TextView) findViewById(R.id.login_regist);
		etAccount = (ClearEditText) findViewById(R.id.login_account);
		etPassword = (ClearEditText) findViewById(R.id.login_password);
		// Only the password field is limited by this watcher; the account field has none.
		etPassword.addTextChangedListener(mTextWatcher);
		login = (Button) findViewById(R.id.login_btn);
		forgetpwd.setOnClickListener(this);
		regist.setOnClickListener(this);
		login.setOnClickListener(this);
		prize = getIntent().getStringExtra("prize");
		url = getIntent().getStringExtra("url");
		des = getIntent().getStringExtra("title");
	}

	@Override
	protected void initData() {
		// 添加aty入栈
		application.addActivity(this);
		bbs_intent = getIntent().getStringExtra("BBstoakInfoActivity");
		bbs_ac=getIntent().getStringExtra("BBSActivity");
	}

	/**
	 * 描述:密码限制
	 */
	// 密码超过16位时删除多出的字符，并弹出提示：亲，密码长度应为6-16位！
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// onTextChanged runs before afterTextChanged, so temp already holds the full current
			// text when the length is checked below.
			temp = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			/** 得到当前光标位置 **/
			editStart = etPassword.getSelectionStart();
			editEnd = etPassword.getSelectionEnd();

			// Triggers once the text reaches 17 characters. The delete removes the span from one
			// before the cursor start to the cursor end, normally the character just typed, so
			// typing a 17th character at the end cuts the text back to 16.
			if (temp.length() >= 17) {
				Toast.makeText(Login.this, "亲，密码长度应为6-16位！", Toast.LENGTH_SHORT).show();// Toast.LENGTH_SHORT
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				// setText fires this watcher again, but the text is now 16 characters, so the
				// branch does not repeat.
				etPassword.setText(s);
				etPassword.setSelection(tempSelection);
			}
		}
	};

	/*******************
	 * 设置相应的点击事件
	 * 
	 * @param v
	 *            被点击的View
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;

		// 登录
		case R.id.login_btn:
			account = etAccount.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			// 获取基本参数
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			// getDeviceId throws SecurityException when the phone-state permission is missing;
			// that case and a null id both become "", so the encrypt and trim calls below never
			// receive null.
			try {
				devNum = tm.getDeviceId();// 设备号
			} catch (SecurityException e) {
				devNum = null;
			}
			if (devNum == null) {
				devNum = "";
			}
			sysVer = tm.getDeviceSoftwareVersion();// 系统版本
			devVer = android.os.Build.MODEL;// 设备型号
			int versionCode = StringUtils.getVersionCode(this);
			appVer = String.valueOf(versionCode);// app版本号
			// Constant client code sent with every login.
			client = 2;
			// Accepts lengths 6 to 17 inclusive after trimming; for example, a 5-character
			// password only shows a toast and sends nothing.
			if (password.length() >= 6 && password.length() <= 17) {
				try {
					AES aes = new AES();
					// password and devNum are replaced by their encrypted forms, and these are
					// what login() sends.
					password = aes.encrypt(password);
					devNum = aes.encrypt(devNum);
				} catch (Exception e) {

					e.printStackTrace();
				}
				password = password.trim();
				devNum = devNum.trim();
				// The whole query string is encrypted and stripped of blanks, and its SHA-1
				// becomes sign. The plain fields travel separately in mMap.
				param = "account=" + account + "&pass=" + password + "&client="
						+ Integer.toString(client) + "&devNum=" + devNum
						+ "&devVer=" + devVer + "&sysVer=" + sysVer
						+ "&appVer=" + appVer;
				try {
					AES aes = new AES();
					param = aes.encrypt(param);
				} catch (Exception e) {
					e.printStackTrace();
				}
				param = StringUtils.replaceBlank(param);
				sign = SHA1.sha1(param);
				login();
			} else {
				Toast.makeText(this, "请输入6-16位密码", Toast.LENGTH_LONG).show();
			}

			break;

		// 忘记密码
		case R.id.login_forgetpwd:
			Intent intent = new Intent(this, ModifyPassword.class);
			startActivity(intent);
			break;

		// 新用户注册
		case R.id.login_regist:
			Intent intentRegist = new Intent(this, Regist.class);
			startActivity(intentRegist);
			break;

		default:
			break;
		}
	}

	/**
	 * 描述: 登录请求网络
	 */
	private void login() {
		// Clears mMap first so that keys from an earlier request on the shared map are not sent
		// again.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("account", account);
		mMap.put("pass", password);
		mMap.put("client", Integer.toString(client));
		mMap.put("devNum", devNum);
		mMap.put("devVer", devVer);
		mMap.put("sysVer", sysVer);
		mMap.put("appVer", appVer);
		showProgressDialog("");
		// The final argument 1 is the message code that handleMessage matches on the reply.
		new AnalyzeJson(handler, "https://www.service.example/api/app/login", mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The progress dialog is dismissed for every message, including message codes this method
		// does not handle.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			LoginData mLoginData = null;
			try {
				mLoginData = gson.fromJson(msg.obj.toString(),
						new TypeToken<LoginData>() {
						}.getType());
				if (mLoginData.status.equals("1")) {
					// Stores the text still in the password box, not the encrypted field value.
					saveUserInfo(account, etPassword.getText().toString().trim());
					saveUserBasicInfo(mLoginData.data);
					Toast.makeText(this, "登录成功！", Toast.LENGTH_LONG).show();
					saveBooleanToSp("SpName", "is_first_login",false);
					saveStringToSp("SpName",
							"splogin_gesture", "logingesture");//登录成功后保存状态标识
					// Either BBS extra means the login was requested from another screen, so the
					// screen just closes and returns there.
					if ((!TextUtils.isEmpty(bbs_intent)&&bbs_intent.equals("bbsinfo"))||(!TextUtils.isEmpty(bbs_ac)&&bbs_ac.equals("bbsac"))) {
						finish();

					} else if (!TextUtils.isEmpty(prize)
							&& prize.equals("prize")) {
						Intent prizeIntent = new Intent(this,
								ActivityWebView.class);
						prizeIntent.putExtra("lefttitle", "爱利是");
						prizeIntent.putExtra("title", des);

						// Appends the new user's uid as the only query parameter on the prize url.
						prizeIntent.putExtra("url", url + "?uid="
								+ mLoginData.data.getUid());
						startActivity(prizeIntent);
						finish();
					} else {
						Intent intentMain = new Intent(this,
								MainActivity.class);
						startActivity(intentMain);
						finish();
						// 退出
						AndroidUtils.exitApp(this);
					}
				} else {
					Toast.makeText(this, mLoginData.info, Toast.LENGTH_LONG)
							.show();
				}
			} catch (JsonSyntaxException e) {// 解析失败时把空数组"[]"换成"{}"后重新解析
				// Retries with every "[]" replaced by "{}", so a reply such as data:[] can map
				// onto the object-typed data field. This path always goes to MainActivity and does
				// not save the gesture flag.
				mLoginData = gson.fromJson(msg.obj.toString().replace("[]", "{}"),
						new TypeToken<LoginData>() {
						}.getType());

				if (mLoginData.status.equals("1")) {
					saveUserInfo(account, etPassword.getText().toString().trim());
					saveUserBasicInfo(mLoginData.data);
					Toast.makeText(this, "登录成功！", Toast.LENGTH_LONG).show();
					Intent intentMain = new Intent(this, MainActivity.class);
					saveBooleanToSp("SpName", "is_first_login",false);
					startActivity(intentMain);
					finish();
				} else {
					Toast.makeText(this, mLoginData.info, Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				// Any other failure, for example a reply without status, is parsed again only to
				// show the server's info text.
				mLoginData = gson.fromJson(msg.obj.toString().replace("[]", "{}"),
						new TypeToken<LoginData>() {
						}.getType());
				Toast.makeText(this, mLoginData.info, Toast.LENGTH_LONG)
						.show();
			}
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Gson fills these fields by name from the login reply; status "1" means success and data
	 * holds the user record.
	 */
	public class LoginData {
		public String version, info, status;
		public UserInfoBean.UserInfoData data;
	}

	@Override
	protected void onResume() {
		super.onResume();
		password = etPassword.getText().toString().trim();
		// Reloads the account from the "SpName" preferences each time the screen resumes and shows
		// it in the account box.
		account = getStringFromSP("SpName",
				"SpAccount");
		password = getStringFromSP("SpName", "SpPwd");
		etAccount.setText(account + "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key gets no special handling here; every key goes on to the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			event.getRepeatCount();
		}

		return super.onKeyDown(keyCode, event);
	}

}
