/*
 * Shows a withdrawal screen. When a user id is stored, it requests the bound bank card and the
 * withdrawal info (balance, fee, arrival time, trade-password flag) through AnalyzeJson, and the
 * replies come back to handleMessage as msg.what 1 and 2. The withdraw button checks the amount
 * and the notes checkbox and caps the amount at 50000. When deal_pass is "1" it opens a password
 * dialog, and that dialog's OK button sends the withdrawal on a background thread through
 * AlsClientHelper. The fields deal_pass, bank_card and tradePwdDialog carry state from the network
 * replies to later clicks, and a successful withdrawal ends the screen with result -1.
 */
package com.solroria.app.money;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.account.CardBinding;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.util.TimeUtil;

import java.io.InputStream;

/**
 * 提现首页
 */
public class CashMoneyActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private String TAG = "CashMoneyActivity";
	private Button btnCode,btnCashCharge;
	private EditText etChargeMoney, etCode;
	private TextView btnLeft, tvAccountMoney, tvBankName,
			tvfee, tvAppointarrive,tvAttion;
	private CheckBox rbCheck;
	/**
	 * Shared scratch values: each request builder overwrites param and sign before it fills mMap.
	 */
	private String param, sign, accountMoney, uid, title;
	private Context context;
	private MyApplication application;
	/**
	 * Written and read on the background withdrawal thread only; it holds that request's response
	 * stream.
	 */
	InputStream is = null;
	private TextView tvTitle;
	private ImageView img_bank;
	/**
	 * Account number from the bank-card reply, shown after the bank name by initBank.
	 */
	private String bank_card;
	/**
	 * Set from the move-out info reply (what 2); the value "1" makes the withdraw button open the
	 * password dialog.
	 */
	private String deal_pass;
	private EditText etPwd; 
	/**
	 * Built anew by initDialog on each accepted withdraw click; the btnOk and btnCancel cases
	 * dismiss it, so they depend on it existing.
	 */
	private Dialog tradePwdDialog;
	
	@Override
	protected int getContentViewID() {
		return R.layout.cash_money;
	}

	@Override
	protected void initWidget() {
		context = this;
		application = (MyApplication) getApplicationContext();
		uid = getStringFromSP("SpName", "SpUid");

		title = getIntent().getStringExtra("cash_string");

		btnLeft = (TextView) findViewById(R.id.tvback);
		btnLeft.setOnClickListener(this);
		btnLeft.setText(title);

		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("提现");

		img_bank = (ImageView) findViewById(R.id.ivBankImg);//银行图标

		etChargeMoney = (EditText) findViewById(R.id.etChargeMoney);
		etCode = (EditText) findViewById(R.id.etCode);

		// 银行名字
		tvBankName = (TextView) findViewById(R.id.tvBankName);
		// 可用余额
		tvAccountMoney = (TextView) findViewById(R.id.tvAccountMoney);
		// 提现
		btnCashCharge = (Button) findViewById(R.id.btnCashCharge);
		btnCashCharge.setOnClickListener(this);

		// 单笔最小手续费
		tvfee = (TextView) findViewById(R.id.tvfee);
		// 预计次日到账
		tvAppointarrive = (TextView) findViewById(R.id.tvAppointarrive);
		// 到账注意事项
		tvAttion = (TextView) findViewById(R.id.tvAttion);
		
		rbCheck = (CheckBox) findViewById(R.id.rbCheck);
		rbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
			}
		});

		// 注意事项
		tvAttion = (TextView) findViewById(R.id.tvAttion);
		tvAttion.setOnClickListener(this);

		application.addActivity(this);

	}

	@Override
	protected void initData() {

		if (!TextUtils.isEmpty(uid)) {
			loadBank_card();  //获取绑定银行卡信息
			loadMoveOutInfo();  //转出信息
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			// -1 equals Activity.RESULT_OK, so the caller sees the back label as a normal finish.
			setResult(-1);
			finish();
			break;
		case R.id.btnOk://提现密码
			if (!TextUtils.isEmpty(uid)) {

			// Amount and password are read before the dialog is dismissed, while etPwd still
			// belongs to the live dialog.
			final String ChargeMoney = etChargeMoney.getText().toString().trim();
			final String deal_pwd = etPwd.getText().toString().trim();
			tradePwdDialog.dismiss();
			
			// 提现
				if (AndroidUtils.checkNet(this)) {
					
					showProgressDialog("");
					final AlsClientHelper alsClientHelper = new AlsClientHelper();
					// The network call runs off the main thread; every UI change is posted back
					// with runOnUiThread.
					new Thread() {
						public void run() {
							try {
								is = alsClientHelper.loadMove_out(
										uid, ChargeMoney,deal_pwd,2);

							} catch (Exception e) {
								e.printStackTrace();
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
									}
								});
								// A failed request only removes the spinner; no message is shown.
								return;
							}
							final String res = AlsClientHelper
									.StreamToString(is);
							if (res != null) {
								// 主线程
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										dismissProgressDialog();
										try {
											// A parse failure is only printed, so a malformed
											// reply leaves the screen open with no toast.
											CommonBean commonBeans = gson.fromJson(res,
													CommonBean.class);
											if (commonBeans.ok()) {
												showCenterToast(commonBeans.info);
												setResult(-1);
												finish();
											} else {
												showCenterToast(commonBeans.info);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}

										Log.i("tag", "提现" + res);
									}
								});
							}
						}
					}.start();
				} else {
					Toast.makeText(this, R.string.NoSignalException, Toast.LENGTH_LONG).show();
				}
		  }
			
			break;
			
		case R.id.tvAttion://注意事项
			showDialog();
			break;
			
		case R.id.btnCashCharge://提现
			// The checks run in a fixed order: empty text, then the unchecked box, then the
			// number, then the cap. For example, "abc" fails parsing and gets the same prompt as
			// an empty field, while "60000" passes the first three checks and hits the cap.
			String money = etChargeMoney.getText().toString().trim();
			
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(this, "请输入您的提现金额", Toast.LENGTH_LONG).show();
				return;
			} else if (!rbCheck.isChecked()) {
				Toast.makeText(this, "请同意示例通到账 注意事项", Toast.LENGTH_LONG).show();
				return;
			} else {
				double amount;
				try {
					amount = Double.parseDouble(money);
				} catch (NumberFormatException e) {
					Toast.makeText(this, "请输入您的提现金额", Toast.LENGTH_LONG).show();
					return;
				}
				// The test is strictly greater than, so exactly 50000 is accepted.
				if (amount>50000) {
					showCenterToast("单日单笔提现上限为人民币5万元");
					return;
				}
				
				// "1".equals also covers a null deal_pass before the what-2 reply arrives; in
				// every case other than "1" the click ends here.
				if ("1".equals(deal_pass)) {
					initDialog();
					tradePwdDialog.show();
				}
			}
			break;

		case R.id.btnCancel:
			tradePwdDialog.dismiss();
			break;

		}
	}

	//显示提现输密码对话框
	private void initDialog() {
		// The dialog from DialogUtils.showEdit must contain btnCancel, btnOk and etPwd; both
		// buttons route back into this activity's onClick.
		tradePwdDialog = DialogUtils.showEdit(context);
		Button btncancel = (Button) tradePwdDialog.findViewById(R.id.btnCancel);
		btncancel.setOnClickListener(this);
		Button btnOk = (Button) tradePwdDialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		etPwd = (EditText) tradePwdDialog.findViewById(R.id.etPwd);
	}
	

	/**
	 * Encrypts "uid=<uid>" with AES, removes whitespace, and hashes the result with SHA1 to make
	 * sign. Only uid and sign go in the request, not the ciphertext itself.
	 */
	private void loadBank_card() {

		AES aes;

		try {
			aes = new AES();
			param = "uid=" + uid;
			param = aes.encrypt(param);
			Log.e("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Whitespace is removed before hashing, so the sign is taken over the compacted
		// ciphertext.
		param = param.trim(); // 要去除可能有的空语句
		param = StringUtils.replaceBlank(param);
		sign = SHA1.sha1(param);

		// mMap comes from BaseActivity and is cleared so keys from an earlier request are not sent
		// again.
		mMap.clear();
		mMap.put("uid", String.valueOf(uid));
		mMap.put("sign", sign);

		showProgressDialog("");
		// Request code 1 routes the reply to the bank-card case of handleMessage.
		new AnalyzeJson(handler, "https://www.app-server.example/api/app/get_bank_card", mMap, 1);
	}

	/**
	 * Signs the request the same way as loadBank_card; its reply arrives as what 2.
	 */
	private void loadMoveOutInfo() {

		AES aes;

		try {
			aes = new AES();
			param = "uid=" + uid;
			param = aes.encrypt(param);
			Log.e("param", param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = param.trim(); // 要去除可能有的空语句
		param = StringUtils.replaceBlank(param);
		sign = SHA1.sha1(param);

		mMap.clear();
		mMap.put("uid", String.valueOf(uid));
		mMap.put("sign", sign);

		new AnalyzeJson(handler, "https://www.app-server.example/api/app/move_out_info", mMap, 2);
	}

	//提现
	private void loadMove_out(String money,String deal_pass,int client) {

		AES aes;

		try {
			aes = new AES();
			deal_pass = aes.encrypt(deal_pass);
			param = "uid=" + uid + "&money=" + money + "&deal_pass="+deal_pass+ "&client=" + client;
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = StringUtils.replaceBlank(param); // 要去除可能有的空语句
		sign = SHA1.sha1(param);

		mMap.clear();
		mMap.put("uid", String.valueOf(uid));
		mMap.put("money", money);
		mMap.put("deal_pass", deal_pass);
		mMap.put("client", String.valueOf(client));
		mMap.put("sign", sign);

		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.app-server.example/api/app/move_out", mMap, 3);
	}

	@Override
	public boolean handleMessage(Message msg) {
		dismissProgressDialog();
		switch (msg.what) {
		case 1:
			// 获取银行卡信息
			BankInfo bankInfo = gson.fromJson(msg.obj.toString(),
					BankInfo.class);
			// Only status "1" is acted on. A non-empty account number fills the bank row, and an
			// empty one sends the user to CardBinding to bind a card.
			if (bankInfo.status.equals("1")) {
				if (!TextUtils.isEmpty(bankInfo.data.bank_account_no)) {
					bank_card = bankInfo.data.bank_account_no;
					// Type 1 makes initBank append the account number after the bank name.
					initBank(bankInfo.data.bank_name,
							bankInfo.data.bank_code, 1);
				} else {
					Toast.makeText(context, "请先去绑定银行卡", Toast.LENGTH_LONG).show();
					Intent intent = new Intent(this,CardBinding.class);
					startActivity(intent);
				}
			}
			break;
			
		case 2:
			MoneyBean moneyBean = gson.fromJson(msg.obj.toString(),
					MoneyBean.class);
			// Must be stored before the user presses withdraw, since the button's dialog branch
			// reads it.
			deal_pass = moneyBean.data.deal_pass;
			double balance = Double.valueOf(moneyBean.data.balance);
			double fee = Double.parseDouble(moneyBean.data.fee);//手续费
			// Available amount is balance minus fee, clamped to 0 when negative. For example,
			// balance 100.5 with fee 2 shows 98.5, and balance 1 with fee 2 shows 0.
			double total = balance - fee;//总的可用余额
			
			if (total < 0) {
				tvAccountMoney.setText("可提余额：0元");
			} else {
				tvAccountMoney.setText("可提余额："+total+"元");
			}
			
			//手续费
			tvfee.setText(String.valueOf(Math.round(fee))+"元");
			//预计到账时间
			tvAppointarrive.setText(Html.fromHtml("预计  "+"<font color=red>"+TimeUtil.MytoLocalTimeStr(Long.parseLong(moneyBean.data.arrive))+
					"23时59分"+"</font>" + "到账"));
			break;
			
		case 3:
			// Same success and failure handling as the btnOk thread, for replies that come through
			// the handler as code 3.
			CommonBean commonBeans = gson.fromJson(msg.obj.toString(),
					CommonBean.class);
			if (commonBeans.ok()) {
				Toast.makeText(this, commonBeans.info, Toast.LENGTH_LONG).show();
				setResult(-1);
				finish();
			} else {
				showCenterToast(commonBeans.info);
			}
			break;
		}

		return super.handleMessage(msg);
	}
	
	/**
	 * Type 0 shows the bank name alone, and any other type appends bank_card. Name and code are
	 * each saved under "SpName" when non-null. The code picks a logo through separate equals
	 * checks, so an unlisted code makes the image visible but leaves its existing drawable.
	 */
	private void initBank(String bank_name, String bank_code,int type) {

		if (bank_name != null) {
			if (type == 0) {
				tvBankName.setText(bank_name);//银行名称
			} else {
				tvBankName.setText(bank_name+"(尾号"+bank_card+")");//银行名称
			}
			saveStringToSp("SpName", "SpBank_name", bank_name);
		}

		if (bank_code != null) {
			img_bank.setVisibility(View.VISIBLE);
			saveStringToSp("SpName", "SpBank_code", bank_code);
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
	 * 显示注意事项
	 */
	private void showDialog() {

		// Full-screen, untitled dialog with the notes layout; dialog_button2 closes it.
		final Dialog dialog = new Dialog(this, R.style.Theme_Dialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.attion_dialog);

		Button bt = (Button) dialog.findViewById(R.id.dialog_button2);

		bt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.cancel();
			}
		});

		dialog.show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			setResult(-1);
		}
		return super.onKeyDown(keyCode, event);
	}
}
