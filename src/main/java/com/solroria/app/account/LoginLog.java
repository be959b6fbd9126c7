/*
 * Shows the user's login log in a plain list. initWidget reads the stored uid and calls load,
 * which encrypts and signs "uid=<uid>" and posts request code 1. handleMessage parses the reply as
 * LoginLogInfoData and appends its entries to log_list, which backs the adapter.
 */
package com.solroria.app.account;

import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.adapter.LoginLogAdapter;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.LoginLogData;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class LoginLog extends BaseActivity implements View.OnClickListener {
	private LoginLogAdapter adapter;
	private List<LoginLogData> log_list = new ArrayList<LoginLogData>();
	ListView listview;
	TextView tvReturn;
	String sign;
	String param;
	String uid;

	@Override
	protected int getContentViewID() {
		return R.layout.login_log;
	}

	@Override
	protected void initWidget() {
		uid = getStringFromSP("SpName", "SpUid");
		tvReturn = (TextView) findViewById(R.id.tvback);
		tvReturn.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.lv_login_log_list);
		load();
		adapter = new LoginLogAdapter(this, log_list);
		listview.setAdapter(adapter);

	}

	private void load() {
		param = "uid=" + uid;
		Log.e("param", param);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sign is the SHA-1 of the encrypted, trimmed string, while the map sends uid in plain
		// form.
		param = param.trim();
		Log.e("param", param);
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		loadData();
	}

	/*
	 * 登录日志
	 */
	private void loadData() {
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.lending.example/api/app/login_log", mMap, 1);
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

		default:
			break;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed for every message, whatever its code.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			LoginLogInfoData mLoginLogInfoData = gson.fromJson(
					msg.obj.toString(),
					new TypeToken<LoginLogInfoData>() {
					}.getType());
			// Entries are appended without clearing, and the adapter is notified even when data is
			// null. A non-"1" status additionally shows the server's info text.
			if (mLoginLogInfoData.data != null) {
				log_list.addAll(mLoginLogInfoData.data);
			}
			adapter.notifyDataSetChanged();
			if (!mLoginLogInfoData.status.equals("1")) {
				Toast.makeText(this, mLoginLogInfoData.info,Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	/**
	 * Expected response shape: a status string, an info message and a list of log entries.
	 */
	public class LoginLogInfoData {
		public String info;
		public List<LoginLogData> data;
		public String status;
		public String version;

	}

}
