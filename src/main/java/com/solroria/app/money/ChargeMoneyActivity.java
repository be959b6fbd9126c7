/*
 * Lets a signed-in user top up their account: it shows the balance and the bound bank card,
 * requests an SMS code for an amount, then submits the charge with that code. On start, initData
 * asks the server for the bank card through AnalyzeJson, and the reply reaches handleMessage as
 * message 1, which fills bank_card, bank_code and the bank logo. Sending the code and confirming
 * the charge each call AlsClientHelper on a new thread and return to the main thread with
 * runOnUiThread. The code reply stores a ticket that the charge request carries, so the code step
 * must succeed first. A 60-second MyCount locks the code button while it runs.
 */
package com.solroria.app.money;

import android.content.Intent;
import android.os.CountDownTimer;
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
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.account.CardBinding;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.BankVerity;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;

import java.io.InputStream;

/**
 * 用户充值
 * 
 */
public class ChargeMoneyActivity extends BaseActivity implements View.OnClickListener{
	private TextView btnLeft;
	private TextView tvTitle;
	private TextView tvBankName,tvAccountMoney;
	private ImageView img_bank;
	private EditText etChargeMoney,etCode;
	/**
	 * ticket is set only from a successful code reply and stays null until then; the charge
	 * request sends it back to the server.
	 */
	private String title,ticket;
	/**
	 * param/sign and param1/sign1 hold the encrypted query string and its SHA-1 digest for the
	 * last request that was built.
	 */
	private String uid,sign,sign1,param,param1,accountMoney;
	private Button btnCode;
	/**
	 * Filled from the bank-card reply (message 1), so both are null until that reply arrives;
	 * bank_card is shown after the bank name.
	 */
	private String bank_code,bank_card;

	/**
	 * A new timer replaces this one each time a code is sent successfully.
	 */
	MyCount time;
	
	/**
	 * Both request threads write this field and then read the reply from it.
	 */
	InputStream is = null;

	@Override
	protected int getContentViewID() {
		return R.layout.charge_money;
	}

	@Override
	protected void initWidget() {
		// An empty uid makes initData skip the bank-card lookup.
		uid = getStringFromSP("SpName", "SpUid");
		//接收我的主页传过来的信息
		accountMoney=getIntent().getStringExtra("accountMoney");
		//接收投资包详情传过来的信息
		title = getIntent().getStringExtra("chargetitle_string");
		
		btnLeft = (TextView) findViewById(R.id.tvback);
		btnLeft.setOnClickListener(this);
		btnLeft.setText(title);
		
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("充值");
		
		img_bank=(ImageView) findViewById(R.id.ivBankImg);
		etChargeMoney=(EditText) findViewById(R.id.etChargeMoney);
		etCode=(EditText) findViewById(R.id.etCode);
		tvBankName=(TextView) findViewById(R.id.tvBankName);
		tvAccountMoney=(TextView) findViewById(R.id.tvAccountMoney);
		btnCode=(Button) findViewById(R.id.btnCode);
		btnCode.setOnClickListener(this);
	 
		//判断是从我的主页进来的还是从投资包详情进来的
		if(TextUtils.isEmpty(accountMoney)){
			String money=getStringFromSP("SpName","spmymoney_string");
			tvAccountMoney.setText("账户余额："+money+"元");
		}else{
				tvAccountMoney.setText("账户余额："+accountMoney+"元");
		}
		//当用户输入金额时，该发送按钮由不可点击状态变成可点击状态
		etChargeMoney.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// The text is read back from the field and trimmed, so a field holding only spaces
				// counts as empty and keeps the disabled look.
				String money = etChargeMoney.getText().toString().trim();
				if(TextUtils.isEmpty(money)) {
					btnCode.setBackgroundResource(R.drawable.finish);
				} else {
					btnCode.setBackgroundResource(R.drawable.verify_code_bg);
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
	}


	@Override
	protected void initData() {
		if (!TextUtils.isEmpty(uid)){
			loadBank_card();
		}
		
	}
	
	/** From a request thread: closes the progress dialog and says the request failed. */
	private void showRequestFailed() {
		// Callers run on worker threads, and the dialog and the Toast must be touched on the main
		// thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
				Toast.makeText(ChargeMoneyActivity.this, "网络异常，请稍后重试", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback: 
			// The title-bar back link reports RESULT_OK, the same result onKeyDown sets for the
			// hardware back key.
			setResult(RESULT_OK);
			finish();
			break;
		// 发送验证码
		case R.id.btnCode:
			final String money = etChargeMoney.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(this, "请输入您的充值金额", Toast.LENGTH_LONG).show();
			} else {
				// 校验银行信息
				try {
					// Only its NumberFormatException decides anything here: text such as "12a"
					// shows the toast, and the break leaves the switch before any request is sent.
					BankVerity.BankVerity(this, bank_code, bank_code,Double.valueOf(money));
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确的充值金额", Toast.LENGTH_LONG).show();
					break;
				}
				
				showProgressDialog("");// 对话框
				AlsClientHelper alsClientHelper = new AlsClientHelper();// 访问此类,只在子线程里执行
				new Thread() {
					public void run() {
						try {
							is = alsClientHelper.loadChargeCode(uid, money, 2);
						} catch (Exception e) {
							e.printStackTrace();
							showRequestFailed();
							return;
						}
						// The stream is read on this worker thread, and only the parsed handling
						// is posted to the UI thread.
						final String res = AlsClientHelper.StreamToString(is);
						// 判断服务器返回的res是否为空
						if (res != null) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
										dismissProgressDialog();
									try {
										// 给取到的数据模型赋值
										MoneyBean moneyBean = gson.fromJson(res,MoneyBean.class);
										// Status "1" means the code was sent: the 60-second lock
										// starts and the ticket is kept for the charge request.
										if (moneyBean.status.equals("1")) {
											time = new MyCount(60000, 1000);
											time.start();
											// 验证码发送成功时提示
											Toast.makeText(ChargeMoneyActivity.this,"验证码发送在银行预留手机上，请注意查收",Toast.LENGTH_LONG).show();
											ticket = moneyBean.data.ticket;
										}
									} catch (Exception e) {
										// If parsing or a field access throws, the reply is parsed
										// again with every "[]" turned into "{}", so an empty JSON
										// array where Gson expects an object no longer stops it
										// from reading info for the toast.
										MoneyBean moneyBean = gson.fromJson(res.replace("[]","{}"), MoneyBean.class);
										Toast.makeText(ChargeMoneyActivity.this,moneyBean.info, Toast.LENGTH_LONG).show();
										e.printStackTrace();
									}
									Log.i("tag", "投资" + res);
								}
							});
						}
					}
				}.start();
			}
			break;
		// 保存充值
		case R.id.btnCharge:
			final String valid_code = etCode.getText().toString().trim();
			if(TextUtils.isEmpty(etChargeMoney.getText().toString().trim())){
				Toast.makeText(this, "充值金额不能为空", Toast.LENGTH_LONG).show();
			}else{
				boolean isflag;
				try {
					// Double.valueOf throws for text that is not a number, which shows the toast
					// and leaves the switch.
					isflag=BankVerity.BankVerity(this, bank_code, bank_code,Double.valueOf(etChargeMoney.getText().toString().trim()));
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入正确的充值金额", Toast.LENGTH_LONG).show();
					break;
				}
				// The charge request is sent only when BankVerity returns false and a code has
				// been typed; a true result sends nothing further here.
				if (!isflag) {
						if(TextUtils.isEmpty(valid_code)){
							Toast.makeText(this, "短信验证码不能为空", Toast.LENGTH_LONG).show();
						}else{
							showProgressDialog("");// 对话框
							AlsClientHelper alsClientHelpers = new AlsClientHelper();// 访问此类,只在子线程里执行
							new Thread() {
								public void run() {
									try {
										is = alsClientHelpers.loadChargeMoney(uid, ticket,valid_code);
									} catch (Exception e) {
										e.printStackTrace();
										showRequestFailed();
										return;
									}
									final String res = AlsClientHelper
											.StreamToString(is);
									// 判断服务器返回的res是否为空
									if (res != null) {
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
													dismissProgressDialog();
												try {
													// 给取到的数据模型赋值
													CommonBean commonBeans = gson.fromJson(res,CommonBean.class);
													// 此if语句用来判断是否充值成功
													if (commonBeans.ok()) {
														setResult(RESULT_OK);
														finish();
													}
													// 充值成功或者失败都提示，让它走完流程
													Toast.makeText(ChargeMoneyActivity.this,commonBeans.info, Toast.LENGTH_LONG).show();
												} catch (Exception e) {
													CommonBean commonBeans = gson.fromJson(res.replace("[]","{}"), CommonBean.class);
													Toast.makeText(ChargeMoneyActivity.this,commonBeans.info,Toast.LENGTH_LONG).show();
													e.printStackTrace();
												}
												Log.i("tag", "充值" + res);
											}
										});
									}

								}
							}.start();
						}
				}
			}
			
			break;
		}
	}
		
	/**
	 * 查询银行卡信息
	 * 
	 */
	private void loadBank_card() {
		//进行加密处理
		try {
			// The uid is AES-encrypted, stripped of whitespace and hashed with SHA-1 to make sign;
			// the map carries the plain uid plus that sign.
			AES aes = new AES();
			param = "uid=" + uid;
			param = aes.encrypt(param);
			Log.e("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 去掉首尾空白以及空格和回车
		param = param.trim();
		param=StringUtils.replaceBlank(param);
		sign = SHA1.sha1(param);// 进行SHA1加密
		// mMap is shared by every request builder, so it is cleared first to drop keys left over
		// from an earlier call.
		mMap.clear();
		// 将用到的参数放进Map集合中
		mMap.put("uid", String.valueOf(uid));
		mMap.put("sign", sign);
		showProgressDialog("");// 对话框
		// 开启线程，将封装好的数据传入，调用线程的方法访问服务器，将返回的数据用Handler通知
		new AnalyzeJson(handler,"https://www.lendapp.example/api/app/get_bank_card", mMap, 1);
	}
	
	//充值验证码
	private void loadChargeCode(String money,int client) {
		//进行加密处理
		param = "uid=" + uid + "&money=" + money + "&client=" + client;
		// This uses the same signing as loadBank_card, over uid, money and client; AnalyzeJson
		// delivers the reply to handleMessage as message 2.
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
			Log.e("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//去掉空格和回车
		param=StringUtils.replaceBlank(param);
		//进行SHA1加密
		sign = SHA1.sha1(param);
		mMap.clear();
		//将用到的参数放进Map集合中
		mMap.put("uid", String.valueOf(uid));
		mMap.put("money", money);
		mMap.put("client", String.valueOf(client));
		mMap.put("sign", sign);
		showProgressDialog("");// 对话框
		new AnalyzeJson(handler,"https://www.lendapp.example/api/app/move_in", mMap, 2);
	}
	//充值
	private void loadChargeMoney(String ticket,String valid_code) {
		// This signs uid, ticket and valid_code into param1/sign1, keeping the code request's
		// param/sign intact; the reply comes back as message 3.
		try {
			//进行加密处理
			param1 = "uid=" + uid + "&ticket=" + ticket + "&valid_code=" + valid_code;
			AES aes = new AES();
			param1 = aes.encrypt(param1);
			Log.e("param1", param1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		//去掉空格和回车
		param1=StringUtils.replaceBlank(param1);
		//进行SHA1加密
		sign1 = SHA1.sha1(param1);
		mMap.clear();
		//将用到的参数放进Map集合中
		mMap.put("uid", String.valueOf(uid));
		mMap.put("ticket", ticket);
		mMap.put("valid_code", valid_code);
		mMap.put("sign", sign1);
		showProgressDialog("");// 对话框
		new AnalyzeJson(handler, "https://www.lendapp.example/api/app/move_in_verify", mMap, 3);
	}
	@Override
	public boolean handleMessage(Message msg) {
		// The dialog is dismissed first for every message code, including any that the switch does
		// not handle.
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			// 查询银行卡
			try {
				BankInfo bankInfo = gson
						.fromJson(msg.obj.toString(), BankInfo.class);
				if (bankInfo.status.equals("1")) {
					// An empty account number means no card is bound, so the user is sent to
					// CardBinding while this activity stays open beneath it.
					if (!TextUtils.isEmpty(bankInfo.data.bank_account_no)) {
						bank_card = bankInfo.data.bank_account_no;
						bank_code = bankInfo.data.bank_code;
						// bank_card is assigned just above, because type 1 appends it to the
						// displayed name.
						initBank(bankInfo.data.bank_name,bankInfo.data.bank_code, 1);
					}else{
						// 弹出toast，提示去绑卡
						Toast.makeText(this, "请先去绑定银行卡", Toast.LENGTH_LONG).show();
						// 跳转到绑卡
						Intent intent = new Intent(this, CardBinding.class);
						startActivity(intent);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 2:
			// 充值验证码
			try {
				// 给取到的数据模型赋值
				MoneyBean moneyBean = gson.fromJson(msg.obj.toString(),
						MoneyBean.class);
				if (moneyBean.status.equals("1")) {
					time = new MyCount(60000, 1000);
					time.start();
					// 验证码发送成功时提示
					Toast.makeText(this,"验证码发送在银行预留手机上，请注意查收",Toast.LENGTH_LONG)
							.show();
					ticket = moneyBean.data.ticket;
				}
			} catch (Exception e) {
				// The same "[]" to "{}" retry as the threaded path, so that info can still be
				// shown.
				MoneyBean moneyBean = gson.fromJson(
						msg.obj.toString().replace("[]", "{}"), MoneyBean.class);
				Toast.makeText(this, moneyBean.info, Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
			break;
		case 3:
			// 充值
			try {
				// 给取到的数据模型赋值
				CommonBean commonBeans = gson.fromJson(msg.obj.toString(),
						CommonBean.class);
				// 此if语句用来判断是否充值成功
				if (commonBeans.ok()) {
					setResult(RESULT_OK);
					finish();
				}
				// 充值成功或者失败都提示，让它走完流程
				Toast.makeText(this, commonBeans.info, Toast.LENGTH_LONG)
						.show();
			} catch (Exception e) {

				CommonBean commonBeans = gson.fromJson(msg.obj.toString()
						.replace("[]", "{}"), CommonBean.class);
				Toast.makeText(this, commonBeans.info, Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			}
			break;
		}
		return super.handleMessage(msg);
	}
	// 银行图标赋值
		private void initBank(String bank_name,String bank_code,int type) {
			// Type 0 shows the bare name; any other value appends bank_card, so bank_card must be
			// set before such a call.
			if (bank_name != null) {
				if (type == 0) {
					tvBankName.setText(bank_name);
				} else {
					tvBankName.setText(bank_name + "(尾号" + bank_card + ")");
				}
				saveStringToSp("SpName", "SpBank_name", bank_name);
			}
			if (bank_code != null) {
				img_bank.setVisibility(ImageView.VISIBLE);
				// 当银行代码不为空时保存在sp中，方便查询绑卡时调用
				saveStringToSp("SpName", "SpBank_code", bank_code);
				// Codes are compared exactly and case-sensitively; an unlisted code leaves the
				// image visible with whatever it showed before.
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
		 * Runs its callbacks on the main thread, so it can change views directly.
		 */
		class MyCount extends CountDownTimer {
			public MyCount(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			
			@Override
			public void onFinish() {
				// The button and the amount field become usable again when the countdown ends.
				btnCode.setText("点击重新获取");
				etChargeMoney.setCursorVisible(true);
				btnCode.setClickable(true);
				etChargeMoney.setFocusable(true);
				etChargeMoney.setFocusableInTouchMode(true);
				etChargeMoney.requestFocus();
				etChargeMoney.findFocus();
				btnCode.setBackgroundResource(R.drawable.verify_code_bg);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 4500 ms left shows as 4 seconds; each tick also
				// keeps the button and the amount field locked.
				btnCode.setText("剩余" + millisUntilFinished / 1000 + "秒");
				btnCode.setClickable(false);
				etChargeMoney.setClickable(false);
				etChargeMoney.setFocusable(false);
				btnCode.setBackgroundResource(R.drawable.finish);
			}
		}
		// 按返回键时设置返回结果
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Only the first back event, with repeat count 0, sets RESULT_OK; the super call still
			// does the default back handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK)
					&& event.getRepeatCount() == 0) {
				setResult(RESULT_OK);
			}
			return super.onKeyDown(keyCode, event);
		}
}
