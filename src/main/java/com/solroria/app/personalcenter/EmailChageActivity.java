/*
 * Screen for changing the bound email address. On the button tap it reads three email fields and
 * refuses when any is blank. Otherwise it encrypts a query built from the uid and the three
 * values, strips blanks, trims it and hashes it into sign, then posts the uid, the three emails
 * and sign with tag 1. handleMessage parses status and info; on status "1" it returns the entered
 * rEmail text with RESULT_OK and closes, and info is shown as a toast in every case.
 */
package com.solroria.app.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.util.List;

public class EmailChageActivity extends BaseActivity implements OnClickListener {

	private EditText uEmail, nEmail, rEmail;
	private Button btupemail;
	private TextView all_title;
	private TextView tvback;
	private String uemail, nemail, remail;
	private int uid;
	private String param, sign;
	private Context context;

	@Override
	protected int getContentViewID() {
		return R.layout.emailchage;
	}

	@Override
	protected void initWidget() {
		context = this;
		// The uid comes from the same shared-preference entry BasicInfo uses; parseInt throws if
		// it is missing or not numeric.
		uid = Integer.parseInt(getStringFromSP("SpName", "SpUid"));
		uEmail = (EditText) findViewById(R.id.uEmail);
		nEmail = (EditText) findViewById(R.id.nEmail);
		rEmail = (EditText) findViewById(R.id.rEmail);
		btupemail = (Button)findViewById(R.id.btupemail);
		all_title = (TextView) findViewById(R.id.all_title);
		all_title.setText("修改绑定邮箱");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setText("个人中心");
		tvback.setOnClickListener(this);
		btupemail.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.btupemail:
			uemail = uEmail.getText().toString().trim();
			nemail = nEmail.getText().toString().trim();
			remail = rEmail.getText().toString().trim();
			// Only emptiness is checked here; the format and whether the values agree are not.
			if (TextUtils.isEmpty(uemail) || TextUtils.isEmpty(nemail) || TextUtils.isEmpty(remail)) {
				Toast.makeText(context, "有输入未完成", Toast.LENGTH_LONG).show();
			} else {
				up_email();
			}

			break;
		default:
			break;
		}
	}

	private void up_email() {
		try {

			AES aes = new AES();

			// The sign is derived from this exact ordered string after encryption, while the
			// request sends the plain values.
			param = "uid=" + uid + "&uEmail="+ uemail + "&nEmail=" + nemail + "&rEmail=" + remail;
			param = aes.encrypt(param);
			

		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param);
		// Blanks are stripped and the string is trimmed before hashing, the same steps BasicInfo
		// uses for its save signature.
		param = StringUtils.replaceBlank(param);
		param = param.trim();
		sign = SHA1.sha1(param);	
		upnmail();
	}

	private void upnmail() {
		mMap.clear();
		mMap.put("uid", String.valueOf(uid));
		mMap.put("uEmail", uemail);
		mMap.put("nEmail", nemail);
		mMap.put("rEmail", remail);		
		mMap.put("sign",sign);
		new AnalyzeJson(handler, "https://www.lending-platform.example/api/app/up_user_email", mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			UpmailBean upBean = gson.fromJson(msg.obj.toString(), UpmailBean.class);
			if (upBean.status.equals("1")) {

				Intent intent = new Intent();
				// The caller must read the new address under the key "rEail" exactly as spelled
				// here.
				intent.putExtra("rEail", rEmail.getText().toString());
				setResult(RESULT_OK, intent);
				finish();

			}
			// The toast follows both outcomes: after finish on success, and with the screen still
			// open on any other status.
			Toast.makeText(context, upBean.info, Toast.LENGTH_LONG).show();
			break;

		default:
			break;
		}

		return super.handleMessage(msg);
	}

	/**
	 * Reply shape for the email change; only status and info are read, and UpData declares no
	 * fields.
	 */
	public class UpmailBean {
		public String info;
		public String status;
		public String version;
		public List<UpData> data;

		public class UpData {

		}
	}

}
