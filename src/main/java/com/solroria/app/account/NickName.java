/*
 * Lets the user set a nickname and saves it to the server. initWidget reads the uid from shared
 * preferences and shows the caller's extra as the back-button label. The save button checks the
 * input, and loadNickName sends an AES-encrypted, SHA1-signed request with what code 1.
 * handleMessage shows the server's info and closes the screen on success.
 */
package com.solroria.app.account;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

public class NickName extends BaseActivity implements View.OnClickListener {

	private Context context;
	private String TAG = "NickName";
	private TextView tvback, tvTitle, tvRight;
	private EditText etNickname;
	private String uid;
	private String message;
	private String sign;
	private String param;

	@Override
	protected int getContentViewID() {
		return R.layout.nickname;
	}

	@Override
	protected void initWidget() {
		context = this;

		uid = getStringFromSP("SpName", "SpUid");
		tvback = (TextView) findViewById(R.id.tvback);
		tvback.setOnClickListener(this);

		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("昵称");

		tvRight = (TextView) findViewById(R.id.bianji);
		tvRight.setText("保存");
		tvRight.setOnClickListener(this);

		etNickname = (EditText) findViewById(R.id.et_nickname);
		// handleMessage later compares this label with the points-page title to decide whether to
		// set a result.
		message = getIntent().getStringExtra("com.solroria.app.account.MyCredit");
		tvback.setText(message);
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
		case R.id.bianji:
			// The input is trimmed first, so a whitespace-only name is rejected as empty.
			String nickname = etNickname.getText().toString().trim();
			if (TextUtils.isEmpty(nickname)) {
				Toast.makeText(context, "昵称不能为空", Toast.LENGTH_LONG).show();
			} else {
				loadNickName(nickname);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * The signature covers the encrypted query with blanks removed, while the map carries uid and
	 * nickname in plaintext beside it. If encryption throws, the plaintext query is signed
	 * instead.
	 */
	private void loadNickName(String nickname) {
		try {
			AES aes = new AES();
			param = "uid=" + uid +"&nick_name="+nickname;
			param = aes.encrypt(param);
			Log.e("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = param.trim();

		param = StringUtils.replaceBlank(param);

		sign = SHA1.sha1(param);

		mMap.clear();
		mMap.put("uid", String.valueOf(uid));
		mMap.put("nick_name", nickname);
		mMap.put("sign", sign);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.app-service.example/api/app/set_nick_name", mMap, 1);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dismissProgressDialog();
			CommonBean commonBeans = gson.fromJson(msg.obj.toString(),
					CommonBean.class);
			// When the screen was opened from the points page, RESULT_OK is set for the caller
			// before the toast and finish; any success shows the server's info and closes the
			// screen.
			if (commonBeans.ok()) {
				if (message.equals("我的积分")) {
					setResult(RESULT_OK);
					Toast.makeText(context, commonBeans.info, Toast.LENGTH_LONG)
							.show();
					finish();
				}
				Toast.makeText(context, commonBeans.info, Toast.LENGTH_LONG)
						.show();
				finish();
			} else {
				Toast.makeText(context, commonBeans.info, Toast.LENGTH_LONG)
						.show();
			}

			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}

}
