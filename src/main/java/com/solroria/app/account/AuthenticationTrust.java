/*
 * Handles real-name verification. It first asks the server for the user's account status and, from
 * the returned id_status, shows either the input form or a panel with the verified name, converted
 * ID number and phone. Submitting the form signs uid, name and ID number the same way as the
 * status request (AES, then SHA1 of the result) and sends them with request code 1. On success,
 * the name is saved to preferences. The screen then either goes on to CardBinding, when opened
 * with the "charge" extra, or returns RESULT_OK to its caller.
 */
package com.solroria.app.account;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.google.gson.reflect.TypeToken;

public class AuthenticationTrust extends BaseActivity implements View.OnClickListener {
	private EditText etName, etCard;
	private Button btnAuth;
	private LinearLayout llAuth, llAuthTrue;
	private TextView tvName, tvCard, tvTel, tvTitle;
	private String uid, param, sign, mission_id, ischarge,
			param1, sign1, name, leftTitle;
	private TextView tvLeft;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			// Returns RESULT_OK only when the back label equals the text passed in the MyCredit
			// extra; otherwise it just closes.
			if (tvLeft.getText().equals(mycredmessage)) {
				setResult(RESULT_OK);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.authentication_btn:
			name = etName.getText().toString().trim();
			String card = etCard.getText().toString().trim();
			// uid must hold a decimal integer, since Integer.valueOf parses it before the request
			// is built.
			load_open_sina_account(Integer.valueOf(uid), name, card);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.authentication;
	}

	@Override
	protected void initWidget() {
		uid = getStringFromSP("SpName", "SpUid");
		// deal_status and the charge flag come from the caller and are passed on to CardBinding
		// after a successful submit.
		deal_status = getIntent().getStringExtra("deal_status");
		ischarge = getIntent().getStringExtra("charge");
		etName = (EditText) findViewById(R.id.et_authentication_name);
		etCard = (EditText) findViewById(R.id.et_authentication_trust);
		btnAuth = (Button) findViewById(R.id.authentication_btn);
		btnAuth.setOnClickListener(this);
		llAuth = (LinearLayout) findViewById(R.id.llAuth);
		llAuthTrue = (LinearLayout) findViewById(R.id.llAuthTrue);
		tvName = (TextView) findViewById(R.id.tvName);
		tvCard = (TextView) findViewById(R.id.tvCard);
		tvTel = (TextView) findViewById(R.id.tvTel);
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("实名认证");
		// The back label shows the text of this extra, and both onClick and handleMessage compare
		// against it later.
		mycredmessage = getIntent().getStringExtra("com.solroria.app.account.MyCredit");
		tvLeft.setText(mycredmessage);

	}

	private TextView cancel;
	private String mycredmessage;


	@Override
	protected void initData() {
		// Relies on uid, which initWidget reads from preferences.
		load_sina_status(uid);
	}

	/**
	 * Signs "uid=..&real_name=..&idcard=.." into sign1, kept apart from the sign used by the
	 * status request. The shared mMap is cleared and then carries sign1 together with the plain
	 * values.
	 */
	private void load_open_sina_account(int uid2, String name, String card) {
		param1 = "uid=" + uid2 + "&real_name=" + name + "&idcard=" + card;
		try {
			AES aes = new AES();
			param1 = aes.encrypt(param1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param1 = StringUtils.replaceBlank(param1);
		param1 = param1.trim();
		sign1 = SHA1.sha1(param1);
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("sign", sign1);
		mMap.put("uid", Integer.toString(uid2));
		mMap.put("real_name", name);
		mMap.put("idcard", card);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.sample-lender.example/api/app/open_sina_account", mMap, 1);
	}

	/**
	 * Sends the status query with request code 2; the result decides which panel handleMessage
	 * shows.
	 */
	private void load_sina_status(String uid) {
		param = "uid=" + uid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = param.trim();
		sign = SHA1.sha1(param);
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("sign", sign);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.sample-lender.example/api/app/sina_status", mMap, 2);
	}

	String deal_status;

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			CommonBean commonBean = gson.fromJson(
					msg.obj.toString(), CommonBean.class);
			// ok() decides success; on failure the form stays in place and only the server's info
			// text is shown.
			if (commonBean.ok()) {
				Toast.makeText(AuthenticationTrust.this, commonBean.info, Toast.LENGTH_LONG)
				.show();
				// Saves the submitted name under spreal_name, the same key initSinaData writes for
				// an already verified account.
				saveStringToSp("SpName", "spreal_name", name);
				// With the charge extra, the flow goes on to CardBinding, carrying the back label,
				// deal_status, the charge flag and the name. Every other case sets RESULT_OK and
				// finishes.
				if (!TextUtils.isEmpty(ischarge) && (ischarge.equals("charge"))) {
					Intent intent = new Intent(
							AuthenticationTrust.this,
							CardBinding.class);
					intent.putExtra("com.solroria.app.account.MyCredit",
							tvLeft.getText().toString().trim());
					intent.putExtra("deal_status", deal_status);
					intent.putExtra("charge", "charge");
					intent.putExtra("name", name);
					startActivity(intent);
					setResult(RESULT_OK);
					finish();
				} else if (!TextUtils.isEmpty(mycredmessage)&&mycredmessage.equals("com.solroria.app.account.MyCredit")) {
					setResult(RESULT_OK);
					finish();
				} else {
					setResult(RESULT_OK);
					finish();
				}

			} else {
				Toast.makeText(AuthenticationTrust.this, commonBean.info, Toast.LENGTH_LONG)
				.show();
			}
			break;
		case 2:
			PersonCenter.SinaStatusData mSinaStatusData = gson.fromJson(
					msg.obj.toString(),
					new TypeToken<PersonCenter.SinaStatusData>() {
					}.getType());
			if (mSinaStatusData.status.equals("1")) {
				if (mSinaStatusData.data != null) {
					// id_status "0" and "1" keep the input form visible, and "1" also fills the
					// verified panel's fields while the panel stays hidden. "2" and "3" switch to
					// the verified panel, and any other value leaves the layout unchanged.
					if (mSinaStatusData.data.getId_status().equals("0")) {
						llAuth.setVisibility(View.VISIBLE);
						llAuthTrue.setVisibility(View.GONE);
					} else if (mSinaStatusData.data.getId_status().equals("1")) {
						llAuth.setVisibility(View.VISIBLE);
						llAuthTrue.setVisibility(View.GONE);
						tvName.setText("真实姓名    "
								+ mSinaStatusData.data.getReal_name());
						tvCard.setText("身份证号    "
								+ StringUtils.CardConvert(mSinaStatusData.data.getUser_idcard()));
						tvTel.setText("手机号        "
								+ StringUtils.telConvert(mSinaStatusData.data.getUser_phone()));
					} else if (mSinaStatusData.data.getId_status().equals("2")) {
						initSinaData(mSinaStatusData);
					} else if (mSinaStatusData.data.getId_status().equals("3")) {
						initSinaData(mSinaStatusData);
					}
				} else {
					// A success reply without data sends the status request again, so each such
					// reply triggers one more request.
					load_sina_status(uid);
				}
			} else {
				// A non-success status falls back to the input form.
				llAuth.setVisibility(View.VISIBLE);
				llAuthTrue.setVisibility(View.GONE);
			}
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Shows the verified panel in place of the form, fills it from the reply and stores the
	 * verified name in preferences.
	 */
	private void initSinaData(PersonCenter.SinaStatusData mSinaStatusData) {
		llAuth.setVisibility(View.GONE);
		llAuthTrue.setVisibility(View.VISIBLE);
		tvName.setText("真实姓名    " + mSinaStatusData.data.getReal_name());
		tvCard.setText("身份证号    "
				+ StringUtils.CardConvert(mSinaStatusData.data.getUser_idcard()));
		tvTel.setText("手机号        " + StringUtils.telConvert(mSinaStatusData.data.getUser_phone()));
		//保存核实的姓名
		saveStringToSp("SpName", "spreal_name", mSinaStatusData.data.getReal_name());
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press sets RESULT_OK before super.onKeyDown runs, whatever the back label
		// says.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}
}
