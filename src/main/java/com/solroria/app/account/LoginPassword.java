/*
 * Changes the login password. Pressing the button reads the three fields and checks that none is
 * empty and that the network is up. loadUpdatePwd then encrypts each password, signs the combined
 * query and posts request code 1. On a "1" status, handleMessage shows the server message and
 * returns to the Login screen, clearing the activities above it.
 */
package com.solroria.app.account;

import android.content.Context;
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
import com.solroria.app.login.Login;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.util.List;

public class LoginPassword extends BaseActivity implements View.OnClickListener {
    private EditText uPass;
    private EditText nPass;
    private EditText rPass;

    private String upassword;
    private String npassword;
    private String rpassword;

    private Button btuppass;

    private String param;
    private String sign;

    private Context context;
    private int uid;

    // 标头
    private TextView alltitle;
    private TextView tvback;

	/**
	 * Response shape for the password change; only status and info are read.
	 */
	public class PassBean {

		public String info;
		public List<PassData> data;
		public String status;
		public String version;

		public class PassData {

		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.btuppass:
			if (AndroidUtils.checkNet(this)) {
				upassword = uPass.getText().toString().trim();
				npassword = nPass.getText().toString().trim();
				rpassword = rPass.getText().toString().trim();

				// Only emptiness is checked here; the fields' contents are sent as entered after
				// trimming.
				if (upassword.isEmpty() || npassword.isEmpty() || rpassword.isEmpty()) {
					Toast.makeText(context, "有输入未完成", Toast.LENGTH_LONG).show();
				} else {
					loadUpdatePwd();
				}

			} else
				Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
			break;
		}

	}

	private void loadUpdatePwd() {
		try {
			AES aes = new AES();
			// The three fields are overwritten with their encrypted form. The signed string and
			// the map both carry these encrypted values, not the typed text.
			upassword = aes.encrypt(upassword);
			npassword = aes.encrypt(npassword);
			rpassword = aes.encrypt(rpassword);

			param = "uid=" + uid 
					+ "&uPass=" + upassword 
					+ "&nPass=" + npassword
					+ "&rPass=" + rpassword;

			// The whole query is encrypted again, stripped of blanks by replaceBlank, and then
			// hashed for the sign. Any exception in these steps is printed and no request is sent.
			param = aes.encrypt(param);

			param = StringUtils.replaceBlank(param);

			sign = SHA1.sha1(param);
			mMap.clear();
			mMap.put("uid", String.valueOf(uid));
			mMap.put("uPass", upassword);
			mMap.put("nPass", npassword);
			mMap.put("rPass", rpassword);
			mMap.put("sign", sign);
			new AnalyzeJson(handler, "https://www.lending.example/api/app/up_user_pass", mMap, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected int getContentViewID() {
		return R.layout.modify_login_password;
	}

	@Override
	protected void initWidget() {
		context = this;
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		//        标头
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("个人中心");
		tvback.setOnClickListener(this);
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("修改登录密码");

		// edittext
		uPass = (EditText) findViewById(R.id.uPass);
		nPass = (EditText) findViewById(R.id.nPass);
		rPass = (EditText) findViewById(R.id.rPass);

		btuppass = (Button) findViewById(R.id.btuppass);
		btuppass.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if (!TextUtils.isEmpty(msg.obj.toString())) {
				try {
					PassBean bean = gson.fromJson(msg.obj.toString(),PassBean.class);
					// Success sends the user to Login with FLAG_ACTIVITY_CLEAR_TOP. Any other
					// status only shows the info text, and the screen stays open.
					if (bean.status.equals("1")) {
						Toast.makeText(context, bean.info,Toast.LENGTH_LONG).show();
						Intent intent = new Intent(context, Login.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						context.startActivity(intent);
					} else {
						Toast.makeText(context, bean.info,Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}
}
