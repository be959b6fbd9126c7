/*
 * Lets the user bind a bank card to the account, or unbind the card already bound. On start,
 * initData asks the server for the current card, and handleMessage either shows the binding form
 * or hides it and leaves only the bank row, labelled for unbinding. The user picks a bank
 * (SelectBank, request 100) and a city (SelectCity, request 101). The bank's is_pay flag decides
 * whether a phone number and SMS code are needed: the verify button fetches a ticket and starts a
 * 60-second countdown, and submit then sends code plus ticket; otherwise submit binds directly.
 * Requests use either AsyncHttpResponseHandler callbacks or AnalyzeJson messages to handleMessage,
 * and all of them share mMap and the param/sign fields.
 */
package com.solroria.app.account;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.InputStream;

import org.apache.http.Header;

// 银行卡绑定
public class CardBinding extends BaseActivity implements View.OnClickListener {

	TextView img_bank_arrow_right;
	ImageView img_bank, img_city_arrow_right;
	TextView tvBank, tvCity, tvName;
	EditText etCardNo, etTelephone, etVerifyCode;
	private Button codeBtn, btnSubmit;
	private TextView tvLeft, tvTitle;
	/**
	 * Code of the chosen bank, set by the SelectBank result or, in onResume, from shared
	 * preferences when still null; it is sent with every bind request.
	 */
	String bank_code;
	String uid;
	String bank_name;
	/**
	 * Stays null until handleMessage case 1 reports a bound card; while it is non-empty, clicks on
	 * the bank row open the unbind dialog instead of SelectBank, and initBank type 1 cuts it down
	 * to its last four digits.
	 */
	String bank_card = null;
	private RelativeLayout layout_card_binding_city;
	private LinearLayout layout_card_binding_bank;
	TextView etBank;
	private String title;
	private LinearLayout llName, llcard, llphone, llCode, llSubmit, llBindBank;
	// 绑定卡相关
	private String mycrditmessage;
	private String ischarge;// 判断是否是充值
	private int type = 8;
	/**
	 * Response stream of the blocking bind call, written and then read on the same background
	 * thread in loadBindCard() and mHandler.
	 */
	InputStream is = null;
	AlsClientHelper alsClientHelper = new AlsClientHelper();
	private MyCount myCount;
	/**
	 * Ticket returned by the send-code request; on the verification-code path submit refuses to
	 * bind until this is non-empty.
	 */
	private String ticket;
	/**
	 * Phone number captured when the verify button is pressed; the background request thread uses
	 * this copy.
	 */
	String phoneNum;

	@Override
	protected int getContentViewID() {
		return R.layout.card_binding;
	}

	/**
	 * Intent extra; when it is "0" on the charge flow, a successful bind sends the user to
	 * TradePassword instead of finishing.
	 */
	private String deal_status;
	String realname;

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:// 银行卡绑定返回的页面
			// The label was set from mycrditmessage in initWidget, so RESULT_OK is only returned
			// when that label still matches the extra; otherwise the screen closes with no result
			// set here.
			if (tvLeft.getText().equals(mycrditmessage)) {
				setResult(RESULT_OK);
				finish();
			} else {
				finish();
			}
			break;
		case R.id.layout_card_binding_bank:
			// A card already reported by the server turns this row into an unbind action; with no
			// card it opens bank selection, whose result arrives as request 100.
			if (!TextUtils.isEmpty(bank_card)) {
				dialog();
			} else {
				intent.setClass(this, SelectBank.class);
				startActivityForResult(intent, 100);
			}
			break;
		// The arrow repeats the bank row's behaviour because both are registered with this
		// listener.
		case R.id.card_binding_bank_arrow_right:
			if (!TextUtils.isEmpty(bank_card)) {
				dialog();
			} else {
				intent.setClass(this, SelectBank.class);
				startActivityForResult(intent, 100);
			}
			break;
		case R.id.layout_card_binding_city:
			// The city result arrives as request 101 and supplies pid and cid.
			intent.setClass(this, SelectCity.class);
			intent.putExtra("city_left_string", "银行卡绑定");
			startActivityForResult(intent, 101);
			break;
		case R.id.card_binding_verify_btn:// 获取验证码
			// Checks run in a fixed order (bank, card number, card format, city, phone) and the
			// first failure shows a toast and stops, so at most one request starts per click.
			String bank_account_no = etCardNo.getText().toString().trim();
			phoneNum = etTelephone.getText().toString().trim();
			String bank=etBank.getText().toString().trim();
			if(bank.isEmpty()){
				Toast.makeText(getApplicationContext(), "请选择开户银行", Toast.LENGTH_LONG).show();
				return;
			}
			// 首先判断卡号
			if (bank_account_no.isEmpty()) {
				Toast.makeText(getApplicationContext(), "银行卡号不能为空",
						Toast.LENGTH_LONG).show();
			} else {// 卡号不为空
				if (!StringUtils.checkBankCard(etCardNo.getText().toString().trim())) {
					Toast.makeText(this, "银行卡号不正确", Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(tvCity.getText()
							.toString().trim())) {
						Toast.makeText(getApplicationContext(),
								"请选择开户城市", Toast.LENGTH_LONG).show();
					} else {
						if (phoneNum.isEmpty()) {
							Toast.makeText(getApplicationContext(),
									"请输入手机号码", Toast.LENGTH_LONG).show();
						} else {
							// The progress dialog is dismissed on the UI thread once the request
							// returns.
							showProgressDialog("");
							loadBindCard();
						}
					}
				}
			}

			break;

		case R.id.card_binding_btn:
			// 有验证码和无验证码区分下
			String valid_code = etVerifyCode.getText().toString().trim();
			// This local shadows the bank_card field, so reading the typed number here does not
			// change the unbind state.
			String bank_card = etCardNo.getText().toString().trim();
			String phone = etTelephone.getText().toString().trim();
			if (TextUtils.isEmpty(bank_card)) {
				Toast.makeText(getApplicationContext(), "银行卡不能为空",
						Toast.LENGTH_LONG).show();
			} else {
				if (!StringUtils.checkBankCard(etCardNo.getText().toString().trim())) {
					Toast.makeText(this, "银行卡号不正确", Toast.LENGTH_SHORT).show();
				} else {
					// is_pay comes from the SelectBank result (default "1"); on this path a code
					// and the ticket from the send-code step are required, and the city is not
					// checked again here.
					if (is_pay.equals("1")) {// 需要验证码
						if (TextUtils.isEmpty(phone)) {
							Toast.makeText(getApplicationContext(), "手机号不能为空",
									Toast.LENGTH_LONG).show();
						} else {
							if (TextUtils.isEmpty(valid_code)) {
								Toast.makeText(getApplicationContext(), "验证码不能为空",
										Toast.LENGTH_LONG).show();
							} else {
								// 未获取验证码时提示发送，否则进行绑定
								if (TextUtils.isEmpty(ticket)) {
									Toast.makeText(getApplicationContext(), "请发送验证码",
											Toast.LENGTH_LONG).show();
								} else {
									// pid and cid are still 0 if no city was chosen on this path.
									loadBindCardVerify(valid_code, ticket,
											bank_code, bank_card, pid, cid);
								}
							}
						}
					} else {
						// 绑定银行卡前判断开户城市
						if (TextUtils.isEmpty(tvCity.getText()
								.toString().trim())) {
							Toast.makeText(getApplicationContext(),
									"请选择开户城市", Toast.LENGTH_LONG).show();
						} else {
							showProgressDialog("");
							loadBindCardTwo();
						}
					}

				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Runs the blocking send-code request off the UI thread, then moves back to it to touch views.
	 * On a non-null response it dismisses the dialog, starts the 60-second countdown before
	 * parsing, stores the ticket and enables submit; a null response only dismisses the dialog.
	 */
	private void loadBindCard() {
		new Thread() {
			@Override
			public void run() {
				try {
					is = alsClientHelper.loadBindCard(uid, bank_code,
							etCardNo.getText().toString().trim(), phoneNum,
							pid, cid);
				} catch (Exception e) {

					e.printStackTrace();
				}
				// Converts the stream read by the request above into text; a null result sends
				// control to the branch that only dismisses the dialog.
				final String res = AlsClientHelper.StreamToString(is);

				if (res != null) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
							try {

								// 60000 ms in 1000 ms steps gives about sixty ticks; the countdown
								// starts even if parsing below fails, because it runs first.
								myCount = new MyCount(60000, 1000);
								myCount.start();
								BankInfo bankInfos = gson.fromJson(res,
										BankInfo.class);
								if (bankInfos.data != null) {
									btnSubmit.setClickable(true);
									ticket = bankInfos.data.ticket;

								}
								Log.i("tag", ticket);// 验证码已发送
								Toast.makeText(CardBinding.this, "验证码已发送", Toast.LENGTH_LONG)
										.show();
							} catch (Exception e) {

								e.printStackTrace();
							}
							Log.i("tag", "绑卡：" + res);

						}

					});

				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							dismissProgressDialog();
						}
					});
				}
			}
		}.start();
	}

	// 绑定银行卡不需要验证码时执行的
	private void loadBindCardTwo() {
		// Binds without an SMS code through an async callback; the user only leaves this screen
		// when the server status is "1".
		new AlsClientHelper().loadBindCard(uid, bank_code, etCardNo.getText()
				.toString().trim(), pid, cid,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						Log.i("cardbindcard", result);
						dismissProgressDialog();
						try {
							BankInfo bankInfos = JSON.parseObject(result,
									BankInfo.class);
							// A status other than "1" falls through silently with no toast.
							if (bankInfos.status.equals("1")) {
								showCenterToast(bankInfos.info);
								success();

							}
						} catch (Exception e) {

							e.printStackTrace();
							// When the first parse fails, every "[]" in the body is turned into
							// "{}" and the body is parsed again, so an empty array in place of an
							// object field still parses; the message is then shown whatever the
							// status.
							BankInfo bankInfos = JSON.parseObject(
									result.replace("[]", "{}"), BankInfo.class);
							showCenterToast(bankInfos.info);
							if ("1".equals(bankInfos.status)) {
								success();
							}
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dismissProgressDialog();
						// A transport failure only shows a generic retry message; the form stays
						// as it is.
						showCenterToast("绑定失败，请稍后重试");
					}
				});
	}

	/**
	 * Decides where to go after a successful bind. The charge flow checks deal_status; every other
	 * caller simply finishes with RESULT_OK.
	 */
	private void success() {
		if (!TextUtils.isEmpty(ischarge) && ischarge.equals("charge")) {// 只要判断到这里就不判断第二个判断
			// 充值绑卡成功后，判断是否需要跳转到交易密码界面去
			if (!TextUtils.isEmpty(deal_status) && deal_status.equals("0")) {
				Intent intent = new Intent(CardBinding.this,
						TradePassword.class);
				intent.putExtra("com.solroria.app.account.MyCredit", tvLeft
						.getText().toString().trim());
				// This activity stays open while TradePassword runs and closes when request 106
				// returns.
				startActivityForResult(intent, 106);
			} else {
				setResult(RESULT_OK);
				finish();
			}
		} else if (!TextUtils.isEmpty(mycrditmessage)
				&& mycrditmessage.equals("com.solroria.app.account.MyCredit")) {// 个人信息界面过来的，直接结束就好
			setResult(RESULT_OK);
			finish();
		} else {// 其他情况也直接结束
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Canceled results are ignored entirely, including the call to super.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 100: {// 银行名称返回
				// The extras must hold bank_name, bank_code and is_pay; is_pay then shows or hides
				// the phone and code rows, and it also picks the submit path in onClick.
				Bundle bundle = data.getExtras();
				String bank_name = bundle.getString("bank_name");
				bank_code = bundle.getString("bank_code");
				is_pay = bundle.getString("is_pay");
				initBank(bank_name, bank_code, 0);
				// 得到返回值后判断是否启用验证码
				if (is_pay.equals("1")) {// 启用验证码
					llphone.setVisibility(View.VISIBLE);
					llCode.setVisibility(View.VISIBLE);
				} else {// 不启用验证码
					llphone.setVisibility(View.GONE);
					llCode.setVisibility(View.GONE);
				}

			}
				break;
			case 101: {
				tvCity.setVisibility(View.VISIBLE);
				Bundle bundles = data.getExtras();
				cityname = bundles.getString("cityname");
				Log.i("cardBing", "城市" + cityname);
				// SelectCity returns ids as strings, so they are parsed here into the ints sent
				// with bind requests, and the city label joins province name and city name.
				pid = Integer.valueOf(bundles.getString("pid"));
				cid = Integer.valueOf(bundles.getString("cid"));
				String pname = bundles.getString("pname");
				tvCity.setText(pname + cityname);
			}
				break;
			case 106:// 设置支付密码的返回值
				// TradePassword returned OK, so this screen passes RESULT_OK on to its own caller
				// after the bind.
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Starts as "1", so the code-and-ticket path applies until a bank chosen in SelectBank says
	 * otherwise.
	 */
	String is_pay = "1";
	// 获取城市信息
	private String cityname;
	/**
	 * Province and city ids stay 0 until SelectCity returns.
	 */
	private int pid;
	private int cid;

	@Override
	protected void initWidget() {

		// The uid read from shared preferences goes into every request string and map built in
		// this class.
		uid = getStringFromSP("SpName", "SpUid");
		// 接收（转入或充值）的数据
		ischarge = getIntent().getStringExtra("charge");

		title = getIntent().getStringExtra("title");
		realname = getIntent().getStringExtra("name");
		deal_status = getIntent().getStringExtra("deal_status");
		tvName = (TextView) findViewById(R.id.tv_card_binding_name);

		tvBank = (TextView) findViewById(R.id.tv_card_binding_bank);
		img_bank = (ImageView) findViewById(R.id.img_card_binding_bank);
		etCardNo = (EditText) findViewById(R.id.et_card_binding_card_no);
		tvCity = (TextView) findViewById(R.id.tv_card_binding_city);
		etTelephone = (EditText) findViewById(R.id.et_card_binding_cell_phone);
		etVerifyCode = (EditText) findViewById(R.id.et_card_binding_verify_code);
		img_bank_arrow_right = (TextView) findViewById(R.id.card_binding_bank_arrow_right);
		img_bank_arrow_right.setOnClickListener(this);
		img_city_arrow_right = (ImageView) findViewById(R.id.card_bingding_city_arrow_right);
		img_city_arrow_right.setOnClickListener(this);
		layout_card_binding_city = (RelativeLayout) findViewById(R.id.layout_card_binding_city);
		layout_card_binding_city.setOnClickListener(this);
		layout_card_binding_bank = (LinearLayout) findViewById(R.id.layout_card_binding_bank);
		layout_card_binding_bank.setOnClickListener(this);
		etBank = (TextView) findViewById(R.id.etBank);
		codeBtn = (Button) findViewById(R.id.card_binding_verify_btn);
		codeBtn.setOnClickListener(this);

		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("银行卡绑定");
		// An intent-supplied name wins here, but onResume later overwrites it with the stored real
		// name.
		if (!TextUtils.isEmpty(realname)) {
			tvName.setText(realname);
		} else {
			tvName.setText(getStringFromSP("SpName", "spreal_name"));
		}
		// 接收我的信息界面传过来的值
		mycrditmessage = getIntent().getStringExtra(
				"com.solroria.app.account.MyCredit");
		tvLeft.setText(mycrditmessage);

		// btnSumit点击事件
		btnSubmit = (Button) findViewById(R.id.card_binding_btn);
		btnSubmit.setOnClickListener(this);
		llName = (LinearLayout) findViewById(R.id.llName);
		llName.setOnClickListener(this);
		llcard = (LinearLayout) findViewById(R.id.llcard);
		llcard.setOnClickListener(this);
		llphone = (LinearLayout) findViewById(R.id.llphone);
		llphone.setOnClickListener(this);
		llCode = (LinearLayout) findViewById(R.id.llCode);

		llSubmit = (LinearLayout) findViewById(R.id.llSubmit);

		// Only an 11-character entry is validated: a valid number turns the code button to its
		// active background, an invalid one shows a toast, and any other length restores the
		// inactive background.
		etTelephone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String money = etTelephone.getText().toString().trim();
				if (money.length() == 11) {
					if (StringUtils.isMobileNum(money)) {
						codeBtn.setBackgroundResource(R.drawable.verify_code_bg);
					} else {
						Toast.makeText(CardBinding.this, "您输入的手机号不正确", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					codeBtn.setBackgroundResource(R.drawable.finish);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// The card number watcher is registered but all three callbacks are empty.
		etCardNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after each return to the screen, so the stored real name replaces any name passed
		// in; the bank name and code are only filled from storage when still null, so a fresh
		// SelectBank choice is kept.
		realname = getStringFromSP("SpName", "spreal_name");
		tvName.setText(realname);
		if (null == bank_name) {
			bank_name = getStringFromSP("SpName", "SpBank_name");
		}
		if (null == bank_code) {
			bank_code = getStringFromSP("SpName", "SpBank_code");
		}
	}

	@Override
	protected void initData() {
		// The first request loads the bound card; its answer arrives in handleMessage as what 1
		// and sets up the form.
		loadBank_card();
	}

	// 绑定银行卡+验证码
	private void loadBindCard(String bank_code, String bank_account_no,
			String phone_no, int province, int city) {
		// The plain query string is AES-encrypted, and the SHA-1 of the encrypted text with blanks
		// removed becomes the sign. The map itself carries the plain fields plus that sign, and
		// AnalyzeJson delivers the answer to handleMessage as what 2.
		String param = "uid=" + uid + "&bank_code=" + bank_code
				+ "&bank_account_no=" + bank_account_no + "&phone_no="
				+ phone_no + "&province=" + province + "&city=" + city;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
			Log.e("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sign = SHA1.sha1(StringUtils.replaceBlank(param));
		// mMap is shared by all AnalyzeJson requests and is cleared first, so fields from an
		// earlier request never leak into this one.
		mMap.clear();
		mMap.put("uid", String.valueOf(uid));
		mMap.put("bank_code", bank_code);
		mMap.put("bank_account_no", bank_account_no);
		mMap.put("phone_no", phone_no);
		mMap.put("province", String.valueOf(province));
		mMap.put("city", String.valueOf(city));
		mMap.put("sign", sign);

		showProgressDialog("");
		new AnalyzeJson(handler,
				"https://www.card-service.example/api/app/bind_bank_card", mMap, 2);
	}

	// 绑定的银行卡+验证码
	private void loadBindCardVerifys(String valid_code, String ticket,
			String bank_code, String bank_account_no, int province, int city) {

		try {
			// Same signing scheme as the send-code request, but the string also carries valid_code
			// and ticket, and the answer arrives as what 3.
			param1 = "uid=" + uid + "&valid_code=" + valid_code + "&ticket="
					+ ticket + "&bank_code=" + bank_code + "&bank_account_no="
					+ bank_account_no + "&province=" + province + "&city="
					+ city;
			AES aes = new AES();
			param1 = aes.encrypt(param1);
			Log.e("param1", param1);
		} catch (Exception e) {
			e.printStackTrace();
		}

		param1 = StringUtils.replaceBlank(param1);
		sign1 = SHA1.sha1(param1);
		mMap.clear();
		mMap.put("uid", String.valueOf(uid));
		mMap.put("valid_code", valid_code);
		mMap.put("ticket", ticket);
		mMap.put("bank_code", bank_code);
		mMap.put("bank_account_no", bank_account_no);
		mMap.put("province", String.valueOf(province));
		mMap.put("city", String.valueOf(city));
		mMap.put("sign", sign1);

		showProgressDialog("");
		new AnalyzeJson(handler,
				"https://www.card-service.example/api/app/bind_bank_card_verify", mMap, 3);
	}

	/**
	 * Scratch fields that each request builder overwrites; param and sign serve the uid-only
	 * requests and the send-code request, param1 and sign1 the code-verified bind.
	 */
	String param, sign, param1, sign1;

	/**
	 * Signs a request containing only the uid to fetch the bound card; the answer arrives as what
	 * 1.
	 */
	private void loadBank_card() {
		try {
			AES aes = new AES();
			param = "uid=" + uid;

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
		mMap.put("sign", sign);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.card-service.example/api/app/get_bank_card",
				mMap, 1);

	}

	// 解绑
	private void loadUnbind_bank_card() {
		try {
			AES aes = new AES();
			param = "uid=" + uid;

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
		mMap.put("sign", sign);
		showProgressDialog("");
		new AnalyzeJson(handler,
				"https://www.card-service.example/api/app/unbind_bank_card", mMap, 4);
	}

	// 需要验证码时绑定银行卡
	private void loadBindCardVerify(String valid_code, String ticket,
			String bank_code, String bank_account_no, int province, int city) {
		// Async bind with code and ticket. On ok() the same routing as success() follows, and on
		// any other answer the server's message is shown. A transport failure does nothing.
		new AlsClientHelper().loadBindCardVerify(uid, valid_code, ticket,
				bank_code, bank_account_no, province, city,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						Log.i("绑卡", result);
						try {
							CommonBean commonBean = gson.fromJson(result,
									CommonBean.class);
							if (commonBean.ok()) {
								ShowBindToast(CardBinding.this, commonBean.info);
								if (!TextUtils.isEmpty(ischarge)
										&& ischarge.equals("charge")) {
									// 充值绑卡成功后，判断是否需要跳转到交易密码界面去
									if (!TextUtils.isEmpty(deal_status)
											&& deal_status.equals("0")) {
										Intent intent = new Intent(CardBinding.this,
												TradePassword.class);
										intent.putExtra("com.solroria.app.account.MyCredit",
												tvLeft.getText().toString().trim());
										CardBinding.this.startActivityForResult(intent, 106);
									} else {
										CardBinding.this.setResult(RESULT_OK);
										CardBinding.this.finish();
									}
								} else if (!TextUtils.isEmpty(mycrditmessage)
										&& mycrditmessage
												.equals("com.solroria.app.account.MyCredit")) {
									CardBinding.this.setResult(RESULT_OK);
									CardBinding.this.finish();
								} else {
									CardBinding.this.setResult(RESULT_OK);
									CardBinding.this.finish();
								}
							} else {
								ShowBindToast(CardBinding.this, commonBean.info);
							}
						} catch (Exception e) {

							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {

					}
				});
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Every AnalyzeJson answer closes the progress dialog first, whatever its what code.
		dismissProgressDialog();
		switch (msg.what) {
		case 1: {
			BankInfo bankInfo = gson.fromJson(msg.obj.toString(),
					BankInfo.class);
			if (bankInfo.status.equals("1")) {
				// No account number means no card is bound, so the full form is shown. Otherwise
				// the form rows are hidden, the bank row stays visible with its arrow labelled for
				// unbinding, and bank_card is stored so the next row click opens the unbind
				// dialog.
				if (TextUtils.isEmpty(bankInfo.data.bank_account_no)) {// 空时，显示
					llName.setVisibility(View.VISIBLE);
					llcard.setVisibility(View.VISIBLE);
					llphone.setVisibility(View.VISIBLE);
					llCode.setVisibility(View.VISIBLE);
					llSubmit.setVisibility(View.VISIBLE);
					layout_card_binding_city.setVisibility(View.VISIBLE);
					layout_card_binding_bank.setVisibility(View.VISIBLE);

					img_bank_arrow_right.setText("");
				} else {// 有卡号时隐藏
					llName.setVisibility(View.GONE);
					llcard.setVisibility(View.GONE);
					llphone.setVisibility(View.GONE);
					llCode.setVisibility(View.GONE);
					llSubmit.setVisibility(View.GONE);
					layout_card_binding_city.setVisibility(View.GONE);
					layout_card_binding_bank.setVisibility(View.VISIBLE);
					img_bank_arrow_right.setText("解绑");
					bank_card = bankInfo.data.bank_account_no;
					// bank_card must already be set before this call, because type 1 cuts it down
					// to its last four digits.
					initBank(bankInfo.data.bank_name, bankInfo.data.bank_code,
							1);
				}
			}
		}
			break;

		// 获取验证码
		case 2:
			try {

				// Same handling as the UI part of loadBindCard(): start the countdown, keep the
				// ticket and enable submit.
				myCount = new MyCount(60000, 1000);
				myCount.start();
				BankInfo bankInfos = gson.fromJson(msg.obj.toString(),
						BankInfo.class);
				if (bankInfos.data != null) {
					btnSubmit.setClickable(true);
					ticket = bankInfos.data.ticket;
				}
				Log.i("tag", ticket);// 验证码已发送
				Toast.makeText(this, "验证码已发送", Toast.LENGTH_LONG).show();
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		// 绑卡的请求结果返回
		case 3:
			try {
				CommonBean commonBean = gson.fromJson(msg.obj.toString(),
						CommonBean.class);
				Log.i("绑卡成功", msg.obj.toString());
				if (commonBean.ok()) {

					ShowBindToast(this, commonBean.info);
					// 绑定成功以后根据需求进行跳转
					if (!TextUtils.isEmpty(ischarge)
							&& ischarge.equals("charge")) {// 只要判断到这里就不判断第二个判断
						// 充值绑卡成功后，判断是否需要跳转到交易密码界面去
						if (!TextUtils.isEmpty(deal_status)
								&& deal_status.equals("0")) {
							Intent intent = new Intent(CardBinding.this,
									TradePassword.class);
							intent.putExtra("com.solroria.app.account.MyCredit",
									tvLeft.getText().toString().trim());
							startActivityForResult(intent, 106);
							finish();
						} else {
							setResult(RESULT_OK);
							finish();
						}
					} else if (!TextUtils.isEmpty(mycrditmessage)
							&& mycrditmessage
									.equals("com.solroria.app.account.MyCredit")) {// 个人信息界面过来的，直接结束就好
						setResult(RESULT_OK);
						finish();
					} else {// 其他情况也直接结束
						setResult(RESULT_OK);
						finish();
					}
				} else {
					ShowBindToast(this, commonBean.info);
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
			break;
		case 4:// 解绑以后返回的请求结果
			// Unbind result: on ok() the server message is shown and the screen closes with
			// RESULT_OK; otherwise only the message is shown.
			CommonBean commonBeans = gson.fromJson(msg.obj.toString(),
					CommonBean.class);
			if (commonBeans.ok()) {

				Toast.makeText(this, commonBeans.info, Toast.LENGTH_LONG).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(this, commonBeans.info, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		return super.handleMessage(msg);
	}

	@SuppressWarnings("deprecation")
	private void initBank(String bank_name, String bank_code, int type) {
		if (null != bank_name) {
			if (type == 0) {
				etBank.setText(bank_name);
				tvBank.setVisibility(View.GONE);
			} else {
				bank_card = bank_card.substring(bank_card.length() - 4,
						bank_card.length());
				etBank.setText(bank_name + "(尾号" + bank_card + ")");
				etBank.setVisibility(View.VISIBLE);
				tvBank.setVisibility(View.GONE);
			}
			saveStringToSp("SpName", "SpBank_name", bank_name);
		}

		if (null != bank_code) {
			img_bank.setVisibility(View.VISIBLE);
			saveStringToSp("SpName", "SpBank_code", bank_code);

			// The checks are independent ifs; a code not listed leaves img_bank visible with
			// whatever image it already had.
			if (bank_code.equals("ICBC")) {
				img_bank.setImageResource(R.drawable.logo_icbc);
			}
			if (bank_code.equals("ABC")) {
				img_bank.setImageResource(R.drawable.logo_abc);
			}
			if (bank_code.equals("BOC")) {
				img_bank.setImageResource(R.drawable.logo_boc);
			}
			if (bank_code.equals("CCB")) {
				img_bank.setImageResource(R.drawable.logo_ccb);
			}
			if (bank_code.equals("COMM")) {
				img_bank.setImageResource(R.drawable.logo_jiaotong_bank);
			}
			if (bank_code.equals("CMB")) {
				img_bank.setImageResource(R.drawable.logo_cmb);
			}
			if (bank_code.equals("CITIC")) {
				img_bank.setImageResource(R.drawable.logo_zhongxin_bank);
			}
			if (bank_code.equals("SPDB")) {
				img_bank.setImageResource(R.drawable.logo_pudong_develop_bank);
			}
			if (bank_code.equals("CIB")) {
				img_bank.setImageResource(R.drawable.logo_xingye_bank);
			}
			if (bank_code.equals("CMBC")) {
				img_bank.setImageResource(R.drawable.logo_minsheng_bank);
			}
			if (bank_code.equals("CEB")) {
				img_bank.setImageResource(R.drawable.logo_e_bank);
			}
			if (bank_code.equals("SZPAB")) {
				img_bank.setImageResource(R.drawable.logo_pingan_bank);
			}
			if (bank_code.equals("BCCB")) {
				img_bank.setImageResource(R.drawable.logo_beijing_bank);
			}
			if (bank_code.equals("GDB")) {
				img_bank.setImageResource(R.drawable.logo_gdfz_bank);
			}
			if (bank_code.equals("PSBC")) {
				img_bank.setImageResource(R.drawable.logo_ems_bank);
			}
			if (bank_code.equals("BOS")) {
				img_bank.setImageResource(R.drawable.logo_shanghai_bank);
			}
			if (bank_code.equals("HXB")) {
				img_bank.setImageResource(R.drawable.logo_huaxia_bank);
			}
		}
	}

	/**
	 * Asks the user to confirm before unbinding; only the positive button sends the request, whose
	 * answer returns as what 4.
	 */
	private void dialog() {

		AlertDialog.Builder ab = new AlertDialog.Builder(this);
		ab.setTitle("温馨提示");
		ab.setMessage("确定解绑银行卡");
		ab.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

				loadUnbind_bank_card();

			}
		});
		ab.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				dialog.dismiss();

			}
		});

		AlertDialog alert = ab.create();
		alert.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press sets RESULT_OK, and the default handling then closes the
		// screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
	}

	// 定义一个倒计时的内部类
	class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button shows the resend text and can be pressed again.
			codeBtn.setText("重新发送验证码");
			codeBtn.setClickable(true);
			codeBtn.setBackgroundResource(R.drawable.verify_code_bg);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division shows whole seconds, e.g. 42500 ms left reads as 42, and the button
			// stays unclickable until onFinish.
			codeBtn.setText("剩余" + millisUntilFinished / 1000 + "秒");
			codeBtn.setClickable(false);
			codeBtn.setBackgroundResource(R.drawable.finish);

		}
	}

	/**
	 * On what 1 it runs the same blocking send-code request as loadBindCard() on a new thread.
	 * This path neither shows nor dismisses the progress dialog, and nothing happens when the
	 * response is null.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				AlsClientHelper alsClientHelper = new AlsClientHelper();
				new Thread() {
					@Override
					public void run() {
						try {
							is = alsClientHelper.loadBindCard(uid, bank_code,
									etCardNo.getText().toString().trim(),
									phoneNum, pid, cid);
						} catch (Exception e) {

							e.printStackTrace();
						}
						final String res = AlsClientHelper.StreamToString(is);

						if (res != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {

										myCount = new MyCount(60000, 1000);
										myCount.start();
										BankInfo bankInfos = gson.fromJson(res,
												BankInfo.class);
										if (bankInfos.data != null) {
											btnSubmit.setClickable(true);
											ticket = bankInfos.data.ticket;

										}
										Log.i("tag", ticket);// 验证码已发送
										Toast.makeText(CardBinding.this,
												"验证码已发送", Toast.LENGTH_LONG).show();
									} catch (Exception e) {

										e.printStackTrace();
									}
									Log.i("tag", "绑卡：" + res);

								}

							});

						}
					}
				}.start();
				break;
			default:
				break;
			}
		}
	};

}
