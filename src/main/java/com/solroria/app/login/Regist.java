/*
 * Drives the registration screen: it loads a banner image, requests an SMS code for the entered
 * phone number, checks the form and submits the registration. Each request follows the same order.
 * Parameters are AES-encrypted, the ciphertext is hashed with SHA1 into sign, then the shared mMap
 * is cleared and filled, and an AnalyzeJson call is made with code 1 (SMS), 2 (register) or 3
 * (banner). handleMessage switches on those same codes to parse the reply. The click handlers fill
 * the String fields that sms() and regist() later read, so those fields act as shared state
 * between them.
 */
package com.solroria.app.login;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.bean.HomeBean;
import com.solroria.app.personalcenter.UserInfoBean;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.Loader;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.TimeCount;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * Listens for clicks on the back link, the agreement link and the register button; the SMS button
 * has its own listener.
 */
public class Regist extends BaseActivity implements View.OnClickListener {
	EditText etPhone, etMail, etVerifyCode, etPassword, etRePassword,
			etGuestCode;
	Button sms,regist;
	TextView tvAgreement,cancel;
	private TextView alltitel;
	CheckBox cbAgreement;
	/**
	 * Shared request state: the click handlers write sign and the parameter values, and sms() and
	 * regist() read them. param and sign are overwritten by every request.
	 */
	String sign, key, param, phoneNum, mail, verify_code, password, repassword,
			guest_code, devNum, devVer, sysVer, appVer, regist_param,banner_url;
	/**
	 * type is fixed at 8 and sent as the SMS request's type; client is fixed at 2 and sent with
	 * the registration.
	 */
	int type, client;
	/**
	 * Created in initWidget with a 60 000 ms span and a 1 000 ms step, bound to the sms button; it
	 * is started only after the server confirms an SMS was sent.
	 */
	TimeCount timer;
	TextView tvLogin;
	ImageView banner;
	/** 弹出窗口 */
	private PopupWindow popupWindow;
	/**上下文*/
	private Context mContext = null;
	@Override
	protected int getContentViewID() {
		return R.layout.regist;
	}

	@Override
	protected void initWidget() {
		banner = (ImageView) findViewById(R.id.regist_banner);
		etMail = (EditText) findViewById(R.id.regist_mail);
		etPhone = (EditText) findViewById(R.id.regist_phone);
		etVerifyCode = (EditText) findViewById(R.id.regist_verify_code);
		etPassword = (EditText) findViewById(R.id.regist_passwd);
		etRePassword = (EditText) findViewById(R.id.regist_repasswd);
		etGuestCode = (EditText) findViewById(R.id.regist_invitedcode);
		tvAgreement = (TextView) findViewById(R.id.tx_regist_agreement);
		cbAgreement = (CheckBox) findViewById(R.id.cb_agreement);
		tvLogin = (TextView) findViewById(R.id.login_regist);
		alltitel=(TextView)findViewById(R.id.all_title);
		alltitel.setText("注册");
		//设置banner
		load_banner();

		// Set before any click can happen because the SMS listener copies type into its request.
		type = 8;
		mContext = this;
		// 设置监听器
		tvAgreement.setOnClickListener(this);
		sms = (Button) findViewById(R.id.regist_verify_btn);
		regist = (Button) findViewById(R.id.regist_btn);
		cancel=(TextView)findViewById(R.id.tvback);
		cancel.setText("登录");
		cancel.setOnClickListener(this);

		// 初始化时间类
		timer = new TimeCount(60 * 1000, 1000, sms, this);
		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 手机号码设置和校验
				phoneNum = etPhone.getText().toString().trim();
				if (!TextUtils.isEmpty(phoneNum)) {
					// 验证手机号码的正确性
					if (!StringUtils.isMobileNum(phoneNum)) {// 不正确
						Toast.makeText(getApplicationContext(), "手机号码不正确", Toast.LENGTH_LONG)
								.show();
					} else { // 正确
						// The query string is only used to derive sign; the plain type and phone
						// are sent separately by sms().
						param = "type=" + Integer.toString(type)
								+ "&userPhone=" + phoneNum;
						try {
							AES aes = new AES();
							param = aes.encrypt(param);
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.e("param1", param);
						param = param.trim();
						// sign is the SHA1 of the encrypted, trimmed string, so the trim must
						// happen before hashing.
						sign = SHA1.sha1(param);
						sms();
					}
				} else {// 为空

					Toast.makeText(getApplicationContext(), "请输入手机号码", Toast.LENGTH_LONG).show();
				}
			}
		});
		// 设置输入监听
		etPhone.addTextChangedListener(mTextWatcher);
		// Watchers are attached after the views are found, so the first keystroke already triggers
		// them.
		etPassword.addTextChangedListener(mPassWatcher);
		regist.setOnClickListener(this);
	}
	/** 设置banner**/
	private void load_banner(){
		// Banner request: an encrypted empty parameter string is signed, and only sign is posted
		// to the asset endpoint.
		try {
			AES aes = new AES();
			param = aes.encrypt("");
			Log.e("param", param);
		} catch (Exception e3) {
			e3.printStackTrace();
		}

		param = param.trim();
		param = StringUtils.replaceBlank(param);
		sign = SHA1.sha1(param);
		mMap.clear();
		mMap.put("sign", sign);
		showProgressDialog("");// 显示提交服务器进度条对话框
		// Code 3 routes the reply to the asset-parsing case in handleMessage.
		@SuppressWarnings("unused")
		AnalyzeJson mAnalyzeJson = new AnalyzeJson(handler,
				"https://www.platform.example/api/app/app_asset", mMap, 3);
		}

	/**
	 * Recolours the SMS button as the phone number is typed: below 11 characters it shows the
	 * finish drawable, and at 11 or more it turns green if StringUtils.isMobileNum accepts the
	 * number, otherwise a toast is shown.
	 */
	@SuppressLint("ResourceAsColor") TextWatcher mTextWatcher = new TextWatcher() {
		CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 满11位时校验手机号码
			editStart = etPhone.getSelectionStart();
			editEnd = etPhone.getSelectionEnd();
			// Example: at 10 digits the button reverts; at the 11th digit the number is validated
			// once, and it is validated again on each further edit.
			if (temp.length() >= 11) {
				if(!StringUtils.isMobileNum(temp.toString())){
					Toast.makeText(getApplicationContext(), "手机号码不正确", Toast.LENGTH_LONG)
							.show();
				}
				else{
					sms.setBackgroundResource(R.drawable.shape_green);
				}
			}else{
				sms.setBackgroundResource(R.drawable.finish);

			}
		}
	};

	/**
	 * Caps password input by removing the character just typed once the text reaches 17
	 * characters.
	 */
	TextWatcher mPassWatcher = new TextWatcher() {
		CharSequence temp;// 当前文本
		private int editStart;// 光标开始位置
		private int editEnd;// 光标结束位置

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			temp = s;

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// 密码达到17位时删除最后输入的字符
			editStart = etPassword.getSelectionStart();
			editEnd = etPassword.getSelectionEnd();
			if (temp.length() >= 17) {
				Toast.makeText(Regist.this, "亲，密码长度应为6-16位！", Toast.LENGTH_SHORT)
						.show();
				// Example: after typing a 17th character at the end, editStart and editEnd are 17,
				// so delete(16, 17) removes it and leaves 16 characters.
				s.delete(editStart - 1, editEnd);
				int tempSelection = editStart;
				etPassword.setText(s);
				etPassword.setSelection(tempSelection);
			}
		}
	};
	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View view) {
		// The back text is relabelled for login but simply finishes this activity, returning to
		// the previous screen.
		switch (view.getId()) {
			case R.id.tvback:
				finish();

				break;
			case R.id.tx_regist_agreement:
				Intent intent = new Intent();
				intent.setClass(Regist.this, UserAgreement.class);
				startActivity(intent);
				break;
			case R.id.regist_btn:
				// 设备信息配置
				TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				// Reset on every press so values from an earlier attempt are not reused.
				devNum = null;
				sysVer = null;
				// getDeviceId and getDeviceSoftwareVersion throw SecurityException without
				// phone-state permission; the values then stay null.
				try {
					devNum = tm.getDeviceId();
					sysVer = tm.getDeviceSoftwareVersion();
				} catch (SecurityException e) {
					e.printStackTrace();
				}
				// devNum must not be null because it is encrypted and trimmed later; sysVer can
				// stay null and is then concatenated into the string as "null".
				if (devNum == null) {
					devNum = "";
				}
				devVer = android.os.Build.MODEL;
				int version = StringUtils.getVersionCode(Regist.this);
				appVer = String.valueOf(version);
				// 设备信息配置继续
				phoneNum = etPhone.getText().toString().trim();
				mail = etMail.getText().toString().trim();
				verify_code = etVerifyCode.getText().toString().trim();
				password = etPassword.getText().toString().trim();
				repassword = etRePassword.getText().toString().trim();
				guest_code = etGuestCode.getText().toString().trim();
				client = 2;

				// Checks run in order and stop at the first failure, which shows a toast and sends
				// nothing: mail, phone, code, password, length, confirmation, match, agreement.
				if (TextUtils.isEmpty(mail)) {
					Toast.makeText(Regist.this, "请输入邮箱地址", Toast.LENGTH_LONG).show();
				} else if (!StringUtils.isMail(mail)) {
					Toast.makeText(Regist.this, "请输入正确的邮箱格式", Toast.LENGTH_LONG)
							.show();
				} else if (TextUtils.isEmpty(phoneNum)) {
					Toast.makeText(Regist.this, "请输入电话号码", Toast.LENGTH_LONG).show();
				} else if (!StringUtils.isMobileNum(phoneNum)) {
					Toast.makeText(Regist.this, "请输入正确的电话号码", Toast.LENGTH_LONG)
							.show();
				} else if (TextUtils.isEmpty(verify_code)) {
					Toast.makeText(Regist.this, "请输入验证码", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(password)) {
					Toast.makeText(Regist.this, "请输入密码", Toast.LENGTH_LONG).show();
				} else if (password.length() < 6 || password.length() > 17) {
					Toast.makeText(Regist.this, "请输入6-16位密码", Toast.LENGTH_LONG).show();
				} else if (TextUtils.isEmpty(repassword)) {
					Toast.makeText(Regist.this, "请再次输入密码", Toast.LENGTH_LONG).show();
				} else if (!password.equals(repassword)) {
					Toast.makeText(Regist.this, "两次密码输入不一致", Toast.LENGTH_LONG).show();
				} else if(!cbAgreement.isChecked()){
					Toast.makeText(Regist.this, "请勾选星河用户协议",
							Toast.LENGTH_LONG).show();
				} else {
					// If encryption throws, the fields keep their plain values and the flow
					// continues.
					try {
						AES aes = new AES();
						password = aes.encrypt(password);
						repassword = aes.encrypt(repassword);
						devNum = aes.encrypt(devNum);
					} catch (Exception e) {
						e.printStackTrace();
					}

					password = password.trim();
					repassword = repassword.trim();
					devNum = devNum.trim();
					// The query string, including the already-encrypted password and devNum, is
					// encrypted again as a whole only to produce sign.
					regist_param = "phone=" + phoneNum + "&email=" + mail
							+ "&yzm=" + verify_code + "&pass=" + password
							+ "&repass=" + repassword + "&invite="
							+ guest_code + "&client="
							+ Integer.toString(client) + "&devNum=" + devNum
							+ "&devVer=" + devVer + "&sysVer=" + sysVer
							+ "&appVer=" + appVer;
					Log.e("devNum", devNum);
					try {
						AES aes = new AES();
						regist_param = aes.encrypt(regist_param);
					} catch (Exception e) {
						e.printStackTrace();
					}
					regist_param = regist_param.trim();
					// Blanks are stripped before hashing so the sign covers the exact compact
					// ciphertext.
					regist_param = StringUtils.replaceBlank(regist_param);
					 Log.e("regist_param",regist_param);
					sign = SHA1.sha1(regist_param);
					regist();
				}
				break;
		}
	}

	/**
	 * Sends each field separately alongside sign; pass, repass and devNum carry their encrypted
	 * forms from onClick.
	 */
	private void regist() {
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("phone", phoneNum);
		mMap.put("email", mail);
		mMap.put("yzm", verify_code);
		mMap.put("pass", password);
		mMap.put("repass", repassword);
		mMap.put("invite", guest_code);
		mMap.put("client", Integer.toString(client));
		mMap.put("devNum", devNum);
		mMap.put("devVer", devVer);
		mMap.put("sysVer", sysVer);
		mMap.put("appVer", appVer);
		showProgressDialog("");// 显示提交服务器进度条对话框
		@SuppressWarnings("unused")
		AnalyzeJson mAnalyzeJson = new AnalyzeJson(handler,
				"https://www.platform.example/api/app/register", mMap, 2);
	}

	// 发送验证码
	protected void sms() {
		// Clearing first keeps keys from an earlier register or banner request out of the SMS
		// post.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("type", Integer.toString(type));
		mMap.put("userPhone", phoneNum);
		showProgressDialog("");// 显示提交服务器进度条对话框
		@SuppressWarnings("unused")
		AnalyzeJson mAnalyzeJson = new AnalyzeJson(handler,
				"https://www.platform.example/api/app/send_sms", mMap, 1);

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every reply dismisses the progress dialog shown by the request methods, then goes to
		// super.handleMessage.
		dismissProgressDialog();// 取消提交服务器进度条对话框
		switch (msg.what) {
			case 1:
				CommonBean code = gson.fromJson(msg.obj.toString(), CommonBean.class);
				// On failure the server's info text is shown and the countdown is not started, so
				// the button stays usable.
				if (!code.ok()) {
					Toast.makeText(this, code.info, Toast.LENGTH_LONG).show();
					break;
				}
				sms.setBackgroundColor(android.graphics.Color.TRANSPARENT);
				timer.start();
				Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
				break;
			case 2:
				try {
					// Registration reply: status "1" means success; any other status is silently
					// ignored.
					RegistData mRegistData = gson.fromJson(msg.obj.toString(),
							new TypeToken<RegistData>() {
							}.getType());
					if (mRegistData.status.equals("1")) {
						// Stores the plain password from the field, not the encrypted value that
						// was sent.
						saveUserInfo(phoneNum, etPassword.getText()
								.toString().trim());
						saveUserBasicInfo(mRegistData.data);
						saveBooleanToSp("SpName",
								"is_first_login", true);
						Toast.makeText(this, "恭喜您注册成功！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(this, MainActivity.class);
						intent.putExtra("maintoGesture", "maintoGesture");
						startActivity(intent);
						finish();
						// The new MainActivity is started before this activity finishes and
						// AndroidUtils.exitApp is called.
						AndroidUtils.exitApp(this);
					}
				} catch (Exception e) {
					// If parsing fails, the reply is parsed again with "[]" replaced by "{}" so
					// that an empty array in data can map onto the object field and info can be
					// read.
					RegistData mRegistData = gson.fromJson(msg.obj.toString()
							.replace("[]", "{}"), RegistData.class);
					Toast.makeText(this, mRegistData.info, Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
				break;
			case 3:
				// 获取数据成功
				HomeBean homeBean = gson.fromJson(msg.obj.toString(),
						new TypeToken<HomeBean>() {
						}.getType());
				// Scans every asset image; if several are named registerBanner, the last one sets
				// banner_url.
				List<HomeBean.HomeData.AssetBean.ImgBean> asset_list = homeBean.data.asset.img;
				for (int i = 0; i < asset_list.size(); i++) {
					if (asset_list.get(i).name.equals("registerBanner")) {
						banner_url = "https://www.platform.example/"
								+ asset_list.get(i).add;
					}
				}
				// Without a matching asset, banner_url stays null and the banner is left as laid
				// out.
				if (banner_url != null) {
					Log.e("banner_url", banner_url);
					Loader.getInstance().init(banner_url, banner, null);
				}

			default:
				break;

		}
		return super.handleMessage(msg);
	}

	/**
	 * Gson target for the registration reply; data holds the user record that saveUserBasicInfo
	 * stores.
	 */
	public class RegistData {
		public String status;
		public UserInfoBean.UserInfoData data;
		public String version, info;
	}

	/**
	 * 弹出框
	 * **/
	private void showPopupWindow(View view) {

		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.agreement_btn_pop_window, null);
		Button agreementBtn =(Button)contentView.findViewById(R.id.agreementBtn);
		// Focusable popup with full width and 600 px height, built from the same layout as
		// initPopuptWindow.
		PopupWindow popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, 600, true);
		popupWindow.setTouchable(true);

		// Returning false lets touches reach the popup, so outside taps can still dismiss it.
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("sampleuser", "onTouch : ");
				return false;
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});

		// 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.ground));
		// Shown centred first, then showAsDropDown is called with the same anchor.
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

		// 设置好参数之后再show
		popupWindow.showAsDropDown(view);

	}
	/** * 获取PopupWindow实例 */
	private void getPopupWindow() {
		// Toggles the popup: an existing one is dismissed but the field is not cleared, otherwise
		// a new one is built.
		if (null != popupWindow) {
			popupWindow.dismiss();
		} else {
			initPopuptWindow();
		}
	}
	/** * 创建PopupWindow */
	@SuppressWarnings("deprecation")
	private void initPopuptWindow() {
		// 获取自定义布局文件的视图

		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.agreement_btn_pop_window, null, false);

		// 创建PopupWindow实例,宽度和高度,
		popupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.FILL_PARENT, 200, true);
		// Touching the content dismisses the popup and clears the field, so the next
		// getPopupWindow builds a fresh one.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				if (null != popupWindow && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
	}


}
