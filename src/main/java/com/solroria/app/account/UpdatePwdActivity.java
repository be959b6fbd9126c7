/*
 * Changes the trade password. The user enters the old password, a new one and a confirmation,
 * which are checked in order, AES-encrypted and posted with a SHA1 sign. handleMessage toasts the
 * server's info and closes the screen only on success. A separate link opens PasswordBackActivity
 * to recover the password.
 */
package com.solroria.app.account;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

public class UpdatePwdActivity extends BaseActivity implements View.OnClickListener{
	private EditText etOldPwd, etPwd, etRepeatPwd;
	private Button btnSetPwd;
	TextView all_title, tvback;
	private String uid, param, sign;
	MyApplication application;
	private TextView password_back ;
	@Override
	protected int getContentViewID() {
		return R.layout.update_pwd;
	}

	@Override
	protected void initWidget() {
		application = (MyApplication) getApplicationContext();
		// The user id comes from the "SpName" preferences under "SpUid" and is sent unchanged.
		uid = getStringFromSP("SpName", "SpUid");
		etPwd = (EditText) findViewById(R.id.etPwd);
		etRepeatPwd = (EditText) findViewById(R.id.etRepeatPwd);
		btnSetPwd = (Button) findViewById(R.id.btnSetPwd);
		btnSetPwd.setOnClickListener(this);
		etOldPwd = (EditText) findViewById(R.id.etOldPwd);
		all_title = (TextView) findViewById(R.id.all_title);
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setOnClickListener(this);
		all_title.setText("修改交易密码");
		tvback.setText("个人中心");
		application.addActivity(this);
		password_back = (TextView) findViewById(R.id.password_back);
		password_back.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSetPwd:
			String oldPwd = etOldPwd.getText().toString().trim();
			String newPwd = etPwd.getText().toString().trim();
			String repeatPwd = etRepeatPwd.getText().toString().trim();
			// Only the first failing check is toasted. The new password is compared with the
			// confirmation but not with the old one.
			if (TextUtils.isEmpty(oldPwd)) {
				Toast.makeText(this, "原交易密码不能为空", Toast.LENGTH_LONG)
						.show();
			}else if (TextUtils.isEmpty(newPwd)) {
				Toast.makeText(this, "新交易密码不能为空", Toast.LENGTH_LONG).show();
			} else if (TextUtils.isEmpty(repeatPwd)) {
				Toast.makeText(this, "确认交易密码不能为空", Toast.LENGTH_LONG).show();
			} else if (!repeatPwd.equals(newPwd)) {
				Toast.makeText(this, "您输入两次交易密码不一致", Toast.LENGTH_LONG).show();
			} else {
				loadUpdatePwd(oldPwd, newPwd, repeatPwd);
			}
			break;
		case R.id.tvback:
			finish();
			break;
		case R.id.password_back:
			//找回交易密码
			Intent intent = new Intent(this,PasswordBackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Every step is inside one try, so any encryption failure only logs and sends nothing, and no
	 * dialog appears. The sign is the SHA1 of the AES-encrypted
	 * "uid=..&dPass=..&nPass=..&rPass=.." string, built from the encrypted fields with blanks
	 * removed. The map sends those same encrypted fields with the plain uid.
	 */
	private void loadUpdatePwd(String dPass, String nPass, String rPass) {
		try {
			AES aes = new AES();
			String encDPass = aes.encrypt(dPass);
			String encNPass = aes.encrypt(nPass);
			String encRPass = aes.encrypt(rPass);
			param = "uid=" + uid + "&dPass=" + encDPass + "&nPass="
					+ encNPass + "&rPass=" + encRPass;
			param = aes.encrypt(param);
			param = StringUtils.replaceBlank(param);
			sign = SHA1.sha1(param);
			mMap.clear();
			mMap.put("uid", String.valueOf(uid));
			mMap.put("dPass", encDPass);
			mMap.put("nPass", encNPass);
			mMap.put("rPass", encRPass);
			mMap.put("sign", sign);
			showProgressDialog("");
			new AnalyzeJson(handler, "https://www.lending.example/api/app/up_deal_pass", mMap, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Closes the dialog opened in loadUpdatePwd before the reply is parsed.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			CommonBean commonBean = gson.fromJson(msg.obj.toString(),
					CommonBean.class);
			// On success the info is toasted and the screen closes. On failure the screen stays
			// open with the entered values kept for another try.
			if (commonBean.ok()) {
				Toast.makeText(this, commonBean.info, Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				Toast.makeText(this, commonBean.info, Toast.LENGTH_LONG)
						.show();
			}
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}
}
