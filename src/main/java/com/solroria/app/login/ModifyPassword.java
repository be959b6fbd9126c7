/*
 * Runs the forgot-password screen in one of two modes, held in findType: 0 for phone with an SMS
 * code, 1 for email. The first input field holds the phone number or the email address, depending
 * on the mode, and a watcher recolours the get-code button as the input becomes valid. The
 * get-code button validates that input and calls sms() or mail(). Each of these signs an encrypted
 * query and posts with message code 1 or 3, and a successful reply starts a 60-second countdown on
 * the button. The reset button validates all four fields, encrypts the passwords and posts with
 * code 2, and success returns to Login.
 */
package com.solroria.app.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.bean.ModifyPasswordInfo;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.TimeCount;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*****************
 * 类描述：忘记密码界面
 *****************/
public class ModifyPassword extends BaseActivity implements View.OnClickListener {
	private TextView alltitle;
	TextView cancel;
	EditText etTelephone, etVerifyCode, etPassword, etRepassword;
	Button verifyCode, modify_password;
	String phone, verify_code, password, repassword;
	String sign, param, modify_param;
	/**
	 * Counts down 60000 ms in 1000 ms ticks on the get-code button; it is started only after a
	 * code is sent successfully.
	 */
	TimeCount timer;// 计时器
	/**
	 * type is the code-kind value sent to the server (6 for SMS, 2 for email, set in sms() and
	 * mail()); findType is the current mode, switched by the find-by-mail link.
	 */
	int type, findType;
	ImageView iv_phone;
	TextView findByMail;

	@Override
	protected int getContentViewID() {
		return R.layout.modify_password;
	}

	@Override
	protected void initWidget() {
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("找回密码");
		cancel = (TextView) findViewById(R.id.tvback);
		cancel.setText("登录");
		cancel.setOnClickListener(this);
		iv_phone = (ImageView) findViewById(R.id.iv_modify_telephone);
		etTelephone = (EditText) findViewById(R.id.modify_telephone);
		// The watcher is attached to the phone/email field, so temp below holds that field's text.
		etTelephone.addTextChangedListener(mTextWatcher);
		etVerifyCode = (EditText) findViewById(R.id.modify_verify_code);
		etPassword = (EditText) findViewById(R.id.modify_passwd);
		etRepassword = (EditText) findViewById(R.id.modify_repasswd);
		verifyCode = (Button) findViewById(R.id.modify_verify_btn);
		modify_password = (Button) findViewById(R.id.modify_password_btn);
		verifyCode.setOnClickListener(this);
		modify_password.setOnClickListener(this);
		findByMail = (TextView) findViewById(R.id.find_password_by_mail);
		findByMail.setOnClickListener(this);
		type = 6;// 找回密码类型
		findType = 0;
		timer = new TimeCount(60000, 1000, verifyCode, this);
	}

	@Override
	protected void initData() {

	}

	/**
	 * 描述:根据输入的手机号或邮箱是否合法切换获取验证码按钮的背景
	 */
	@SuppressLint("ResourceAsColor")
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence temp;
		private int editStart;
		private int editEnd;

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

			/** 得到当前光标位置 **/
			editStart = etPassword.getSelectionStart();
			editEnd = etPassword.getSelectionEnd();

			if (findType == 0) {
				// Phone mode: under 11 characters the button keeps its default background. At 11
				// or more, a valid number turns it green and an invalid one shows a toast; for
				// example, "13812345678" turns it green and "12812345678" shows the toast.
				if (temp.length() >= 11) {
					if (!isMobileNum(temp.toString())) {// 判断手机号是否合法
						Toast.makeText(getApplicationContext(), "手机号码不正确",
								Toast.LENGTH_LONG).show();
					} else {
						verifyCode.setBackgroundResource(R.color.green_bg);// 设置背景为绿色
					}
				} else {
					verifyCode.setBackgroundResource(R.drawable.finish);// 恢复默认背景
				}
			} else {
				// Email mode turns the button green only while the whole text passes isMail.
				if (isMail(temp.toString())) {
					verifyCode.setBackgroundResource(R.color.green_bg);// 设置背景为绿色
				} else {
					verifyCode.setBackgroundResource(R.drawable.finish);// 恢复默认背景
				}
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
		// 获取验证码
		case R.id.modify_verify_btn:
			phone = etTelephone.getText().toString().trim();
			// Each failing check shows a toast and returns, so no request is sent; the same checks
			// are repeated before a reset.
			if (findType == 0) {// 手机找回
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
					return;
				} else if (!isMobileNum(phone)) {
					Toast.makeText(this, "手机号码不对", Toast.LENGTH_LONG).show();
					return;
				}
			} else {// 邮箱找回
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_LONG).show();
					return;
				} else if (!isMail(phone)) {
					Toast.makeText(this, "邮箱格式不对", Toast.LENGTH_LONG).show();
					return;
				}
			}

			if (findType == 0) {
				// 用户用短信验证码找回
				sms();
			} else if (findType == 1) {
				// 用户用mail验证码找回
				mail();
			}

			break;
		// 修改密码
		case R.id.modify_password_btn:
			phone = etTelephone.getText().toString().trim();
			verify_code = etVerifyCode.getText().toString().trim();
			password = etPassword.getText().toString().trim();
			repassword = etRepassword.getText().toString().trim();
			if (findType == 0) {// 手机找回
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
					return;
				} else if (!isMobileNum(phone)) {
					Toast.makeText(this, "手机号码不对", Toast.LENGTH_LONG).show();
					return;
				}
			} else {// 邮箱找回
				if (TextUtils.isEmpty(phone)) {
					Toast.makeText(this, "请输入邮箱地址", Toast.LENGTH_LONG).show();
					return;
				} else if (!isMail(phone)) {
					Toast.makeText(this, "邮箱格式不对", Toast.LENGTH_LONG).show();
					return;
				}
			}
			// Checks run in order, and only the first failure is reported. The password comparison
			// happens here on the plain text, before encryption.
			if (TextUtils.isEmpty(verify_code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
				return;
			} else if (TextUtils.isEmpty(password)) {
				Toast.makeText(this, "请输入密码", Toast.LENGTH_LONG).show();
				return;
			} else if (TextUtils.isEmpty(repassword)) {
				Toast.makeText(this, "请再次输入密码", Toast.LENGTH_LONG).show();
				return;
			} else if (!password.equals(repassword)) {
				Toast.makeText(this, "2次输入密码不一致", Toast.LENGTH_LONG).show();
				return;
			}
			try {
				AES aes = new AES();
				// Both entries are encrypted separately, and these encrypted values are the ones
				// modify_password() sends.
				password = aes.encrypt(password);
				repassword = aes.encrypt(repassword);
			} catch (Exception e) {

				e.printStackTrace();
			}
			password = password.trim();
			repassword = repassword.trim();
			// The signed string combines the account, the code and the encrypted passwords, is
			// encrypted as a whole, then trimmed and stripped of blanks before hashing into sign.
			modify_param = "account=" + phone + "&code=" + verify_code
					+ "&pass=" + password + "&repass=" + repassword;
			try {
				AES aes = new AES();
				modify_param = aes.encrypt(modify_param);
			} catch (Exception e) {
				e.printStackTrace();
			}
			modify_param = modify_param.trim();
			modify_param = StringUtils.replaceBlank(modify_param);
			sign = SHA1.sha1(modify_param);
			modify_password();
			break;
		// 邮箱找回
		case R.id.find_password_by_mail:
			// Switching mode clears all four fields so that values typed for one mode are not
			// submitted in the other. Clearing the first field fires the watcher while findType
			// still holds the old mode; both modes then reset the button to its default
			// background, because "" is shorter than 11 characters and fails isMail.
			if (findType == 0) {
				findByMail.setText("手机找回");
				etTelephone.setHint("请输入您的邮箱号");
				// Input type 1 is the plain text class, used here for email entry.
				etTelephone.setInputType(1);
				etTelephone.setText("");
				etVerifyCode.setText("");
				etPassword.setText("");
				etRepassword.setText("");
				iv_phone.setImageResource(R.drawable.mail);
				etTelephone.setCursorVisible(true);
				findType = 1;
			} else {
				findByMail.setText("邮箱找回");
				etTelephone.setHint("请输入您的手机号");
				etTelephone.setInputType(3);// 手机号码输入类型
				etTelephone.setText("");
				etVerifyCode.setText("");
				etPassword.setText("");
				etRepassword.setText("");
				iv_phone.setImageResource(R.drawable.phone);
				etTelephone.setCursorVisible(true);
				findType = 0;
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 描述: 修改密码网络请求
	 */
	private void modify_password() {
		// Sends the account and code as typed, plus the encrypted passwords held in the fields;
		// reply code 2 is handled in handleMessage.
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("account", phone);
		mMap.put("code", verify_code);
		mMap.put("pass", password);
		mMap.put("repass", repassword);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.service.example/api/app/reset_pwd",
				mMap, 2);
	}

	/**
	 * 描述:通过邮箱获取验证码的方式找回
	 */
	private void mail() {
		// Email codes use type 2. sign is the SHA-1 of the encrypted "type=2&userEmail=..."
		// string, while mMap carries the plain values, and the reply comes back as code 3.
		type = 2;
		param = "type=" + Integer.toString(type) + "&userEmail=" + phone;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {

			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		sign = SHA1.sha1(param);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("type", Integer.toString(type));
		mMap.put("userEmail", phone);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.service.example/api/app/send_email",
				mMap, 3);
	}

	/**
	 * 描述:通过手机获取验证码的方式找回
	 */
	private void sms() {
		// SMS codes use type 6, built and signed the same way as in mail(), with the plain
		// userPhone sent and a reply code of 1.
		type = 6;
		param = "type=" + Integer.toString(type) + "&userPhone=" + phone;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {

			e.printStackTrace();
		}
		Log.e("param1", param);
		param = param.trim();
		sign = SHA1.sha1(param);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("type", Integer.toString(type));
		mMap.put("userPhone", phone);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.service.example/api/app/send_sms",
				mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		// Codes 1 and 3 fall through to one branch, because the SMS and email replies are handled
		// the same way.
		switch (msg.what) {
		// 获取验证码
		case 1:
		// 通过邮箱获取验证码找回
		case 3:
			CommonBean code = gson.fromJson(msg.obj.toString(), CommonBean.class);
			// A reply that is not ok only shows the server's info, and the countdown is not
			// started.
			if (!code.ok()) {
				Toast.makeText(this, code.info, Toast.LENGTH_LONG).show();
				break;
			}
			timer.start();
			Toast.makeText(this, "验证码已发送，请注意查收", Toast.LENGTH_LONG).show();
			break;

		// 修改密码
		case 2:
			ModifyPasswordData mModifyPasswordData = gson.fromJson(msg.obj
					.toString(), new TypeToken<ModifyPasswordData>() {
			}.getType());
			// Status "1" means the password was reset; the screen then opens Login and closes
			// itself.
			if (mModifyPasswordData.status.equals("1")) {
				Toast.makeText(this, "修改密码成功！", Toast.LENGTH_LONG).show();
				Intent intentMain = new Intent(this, Login.class);
				startActivity(intentMain);
				finish();
			} else {
				Toast.makeText(this, mModifyPasswordData.info, Toast.LENGTH_LONG).show();
			}
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Gson fills these fields by name from the reset reply; only status and info are read.
	 */
	public class ModifyPasswordData {
		public String version, info, status;
		public List<ModifyPasswordInfo> data;
	}

	/**
	 * 匹配手机号：1开头、第二位为3、4、5、6、7、8、9的11位号码
	 * 
	 * @param mobiles
	 * @return
	 */
	public boolean isMobileNum(String mobiles) {
		boolean flag = false;
		// Null or empty input returns false without running the pattern. matches() needs the whole
		// string to fit, so exactly 11 digits are required, for example "13912345678".
		if (!TextUtils.isEmpty(mobiles)) {
			Pattern p = Pattern.compile("^1[3456789]\\d{9}$");
			Matcher m = p.matcher(mobiles);
			flag = m.matches();
		}
		return flag;
	}

	/**
	 * 描述:匹配邮箱
	 */
	public boolean isMail(String mail) {
		boolean flag = false;
		if (!TextUtils.isEmpty(mail)) {
			Pattern p = Pattern
					.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}");
			Matcher m = p.matcher(mail);
			flag = m.matches();
		}
		return flag;
	}

}
