/*
 * Confirms and submits an investment payment. The launching intent supplies the project info,
 * project id, amount and coupon amount; initWidget reads them and binds the views, and initData
 * then fills the order summary and the coupon row, so it relies on initWidget having run first.
 * The pay button requires the agreement checkbox and then opens a trade-password dialog; its OK
 * button posts the payment on a background thread and parses the reply on the UI thread. A status
 * of "1" opens a success dialog whose two buttons lead to the main screen or to the investment
 * record list, and every button shares onClick.
 */
package com.solroria.app.invest;

import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.account.InvestmentRecordActivity;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.bean.ProjectBasicInfo;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;

/**
 * @title 支付订单界面
 */
public class InvestProjectPay extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView tvRate, tvName, tvLoanMoney, tvMonth, tvType,
			tvInvestMoney, tvTrueMoney,tvRed;
	TextView tvLeft, tvTitle;
	private EditText etPwd;
	private Dialog successDialog;
	private Dialog tradePwdDialog;
	private CheckBox rb_pay_agreement;
	private TextView tv_agreement_transfer;
	private TextView tv_agreement_repurchase;

	Button pay;
	/**
	 * client is set to "2" and coupons to "0" in initWidget, and money is the amount string from
	 * the intent.
	 */
	String uid, bid, money, client, coupons = "0";
	/**
	 * coupons_money is the coupon amount from the intent and must parse as an integer in initData;
	 * rate_ticket_id stays "0" everywhere in this class.
	 */
	private String coupons_money = "0",rate_ticket_id = "0";
	/**
	 * Response stream written by the payment thread, which reads it right after.
	 */
	InputStream is = null;
	private LinearLayout llRed;
	private CheckBox cbRed;
	/**
	 * "1" while the coupon is applied; set by initData and by toggling cbRed, and read when the
	 * payment is posted.
	 */
	String use_coupons="0";

	@Override
	protected int getContentViewID() {
		return R.layout.investment_pay;
	}

	@Override
	protected void initWidget() {
		// uid comes from shared preferences; if it is empty, the password OK button does nothing.
		uid = getStringFromSP("SpName", "SpUid");
		coupons_money=getIntent().getStringExtra("coupons_money");
		info = (ProjectBasicInfo) getIntent().getSerializableExtra("info");
		bid = getIntent().getStringExtra("bid");
		money = getIntent().getStringExtra("money");
		client = "2";
		coupons = "0";
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvLeft.setText("立即投资");
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("支付订单");
		pay = (Button) findViewById(R.id.pay_btn);
		pay.setOnClickListener(this);

		tvName = (TextView) findViewById(R.id.tv_name);
		tvRate = (TextView) findViewById(R.id.tv_rate);
		tvLoanMoney = (TextView) findViewById(R.id.tvLoanMoney);
		tvMonth = (TextView) findViewById(R.id.tvMonth);
		tvInvestMoney = (TextView) findViewById(R.id.tvInvestMoney);
		tvType = (TextView) findViewById(R.id.tvType);
		tvTrueMoney = (TextView) findViewById(R.id.tvTrueMoney);

		// 协议
		tv_agreement_transfer = (TextView) findViewById(R.id.tv_agreement_transfer);
		tv_agreement_repurchase = (TextView) findViewById(R.id.tv_agreement_repurchase);
		tv_agreement_repurchase.setOnClickListener(this);
		tv_agreement_transfer.setOnClickListener(this);
		rb_pay_agreement = (CheckBox) findViewById(R.id.rb_investment_pay_agreement);

		llRed=(LinearLayout) findViewById(R.id.llRed);
		tvRed=(TextView) findViewById(R.id.tvRed);
		cbRed=(CheckBox) findViewById(R.id.cbRed);
		cbRed.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.btnOk:
			// Reached from the password dialog built in initDialog, which also assigns etPwd.
			String deal_pwd = etPwd.getText().toString().trim();

			if (!TextUtils.isEmpty(uid)) {

				// An empty password shows a toast and returns with the dialog still open.
				if (TextUtils.isEmpty(deal_pwd)) {
					Toast.makeText(this, "交易密码不能为空", Toast.LENGTH_SHORT).show();
					;
					return;
				}
				tradePwdDialog.dismiss();
				showProgressDialog("");
				final AlsClientHelper alsClientHelper = new AlsClientHelper();

				// The post runs off the UI thread and every view change goes back through
				// runOnUiThread. The coupon value sent is coupons_money only while use_coupons is
				// "1", otherwise "0"; with a ticked coupon of 50, the post carries 50.
				new Thread() {
					public void run() {
						// If the request throws, the progress dialog is closed and no response
						// is read.
						try {
							is = alsClientHelper.postByHttpClient(uid, bid,
									money, client, deal_pwd,"1".equals(use_coupons) ? coupons_money : "0",rate_ticket_id);
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									dismissProgressDialog();
								}
							});
							return;
						}
						// Reads the whole reply; a null result leaves the progress dialog open and
						// shows nothing.
						final String res = AlsClientHelper.StreamToString(is);
						if (res != null)
							runOnUiThread(new Runnable() {

								@Override
								public void run() {

									dismissProgressDialog();
									InvestmentPayData mInvestmentPayData;
									try {
										mInvestmentPayData = gson.fromJson(
												res,
												InvestmentPayData.class);
										// Success opens the success dialog; the server's info
										// message is shown in either case.
										if (mInvestmentPayData.status
												.equals("1")) {
											SuccessDialog();
										}
										Toast.makeText(
												InvestProjectPay.this,
												mInvestmentPayData.info,
												Toast.LENGTH_SHORT).show();;
									} catch (Exception e) {
										// After a parse failure the reply is parsed again with
										// every "[]" replaced by "{}"; a null result ends here
										// without a toast.
										mInvestmentPayData = gson.fromJson(
												res.replace("[]", "{}"),
												InvestmentPayData.class);
										if (mInvestmentPayData == null) {
											e.printStackTrace();
											return;
										}
										if (mInvestmentPayData.status
												.equals("1")) {
											SuccessDialog();
										}
										Toast.makeText(
												InvestProjectPay.this,
												mInvestmentPayData.info,
												Toast.LENGTH_SHORT).show();;
										e.printStackTrace();
									}
									Log.i("tag", "投资" + res);
								}
							});
					};
				}.start();

			}
			break;
		case R.id.tv_agreement_transfer:
		{
			Intent intent_transfer = new Intent(InvestProjectPay.this,
					AgreentActivity.class);
			intent_transfer.putExtra("bid", bid);
			startActivity(intent_transfer);
			break;
		}
		case R.id.tv_agreement_repurchase:
		{
			Intent intent_repurchase = new Intent(InvestProjectPay.this,
					PactMainActivity.class);
			intent_repurchase.putExtra("bid", bid);
			intent_repurchase.putExtra("uid", uid);
			intent_repurchase.putExtra("money", money);
			startActivity(intent_repurchase);
			break;
		}
		case R.id.pay_btn:
		{
			// Paying needs the agreement checkbox ticked; otherwise only a toast is shown.
			if (!rb_pay_agreement.isChecked()) {
				Toast.makeText(this, "请选择同意爱利是协议", Toast.LENGTH_LONG).show();
			} else {
				// Each tap builds a new password dialog, replacing tradePwdDialog and etPwd.
				initDialog();
			}
			break;
		}
		case R.id.btn_Ok:
			// From the success dialog: starts MainActivity with a maintoGesture extra, finishes
			// this screen, then calls AndroidUtils.exitApp, in that order.
			successDialog.dismiss();
			Intent intent1 = new Intent(InvestProjectPay.this, MainActivity.class);
			intent1.putExtra("maintoGesture" , "maintoGesture");
			startActivity(intent1);
			finish();
			AndroidUtils.exitApp(InvestProjectPay.this);
			break;
		case R.id.btnKan:
			// Opens the investment record list with a back extra and closes this screen.
			successDialog.dismiss();
			Intent intent = new Intent(InvestProjectPay.this,
					InvestmentRecordActivity.class);
			intent.putExtra("back", "back");
			startActivity(intent);
			finish();
			break;
		case R.id.btnCancel:
			tradePwdDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/*
	 * 输入交易密码
	 */
	private void initDialog() {
		// Shows the password dialog and routes its OK and cancel buttons to onClick, which tells
		// them apart by view id.
		tradePwdDialog = DialogUtils.showEdit(this);
		Button btncancel = (Button) tradePwdDialog.findViewById(R.id.btnCancel);
		btncancel.setOnClickListener(this);
		Button btnOk = (Button) tradePwdDialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		etPwd = (EditText) tradePwdDialog.findViewById(R.id.etPwd);
	}

	/**
	 * 支付
	 * 
	 * @param deal_pass
	 */
	private void load(String deal_pass) {

		// Encrypts the password with AES and strips blanks, then encrypts and strips the whole
		// uid/bid/money/client/deal_pass/coupons query string the same way and signs it with
		// SHA-1. The map carries the digest plus the plain fields, except deal_pass, which goes
		// encrypted; the reply reaches handleMessage with code 1.
		try {
			AES aes = new AES();

			deal_pass = aes.encrypt(deal_pass);

			deal_pass = StringUtils.replaceBlank(deal_pass);

		} catch (Exception e) {
			e.printStackTrace();
		}

		String param = "uid=" + uid + "&bid=" + bid + "&money=" + money
				+ "&client=" + client + "&deal_pass=" + deal_pass
				+ "&coupons=" + coupons;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		param = StringUtils.replaceBlank(param).trim();

		String sign = SHA1.sha1(param);
		Log.e("sign", sign);

		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		mMap.put("bid", bid);
		mMap.put("money", money);
		mMap.put("client", client);
		mMap.put("deal_pass", deal_pass);
		mMap.put("coupons", coupons);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.lender.example/api/app/invest_pay", mMap, 1);

	}

	/**
	 * Gson target for payment replies: status "1" means success, and info is the message shown.
	 */
	public class InvestmentPayData {
		public String status;
		public String info;
		public String version;
	}

	@Override
	public boolean handleMessage(Message msg) {

		// Closes the progress dialog for every message before the code is checked.
		dismissProgressDialog();
		InvestmentPayData mInvestmentPayData;
		switch (msg.what) {
		case 1:
			try {
				mInvestmentPayData = gson
						.fromJson(
								msg.obj.toString(),
								new TypeToken<InvestmentPayData>() {
								}.getType());
				if (mInvestmentPayData.status.equals("1")) {
					SuccessDialog();
				}
				Toast.makeText(InvestProjectPay.this,
						mInvestmentPayData.info, Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				// Fallback parse with every "[]" replaced by "{}", followed by the same success
				// check and toast as above.
				mInvestmentPayData = gson.fromJson(
						msg.obj.toString().replace("[]", "{}"),
						InvestmentPayData.class);
				if (mInvestmentPayData.status.equals("1")) {
					SuccessDialog();
				}
				Toast.makeText(InvestProjectPay.this,
						mInvestmentPayData.info, Toast.LENGTH_LONG).show();

				e.printStackTrace();
			}

			break;
		}

		return super.handleMessage(msg);
	}

	/**
	 * Each call builds a new success dialog that quotes the invested amount and routes its two
	 * buttons to onClick.
	 */
	private void SuccessDialog() {
		successDialog = DialogUtils.showPay(InvestProjectPay.this);
		TextView textView = (TextView) successDialog.findViewById(R.id.tvMsg);
		textView.setText("您已成功投资" + money + "元，可以在我的账户“投资记录”中查看");
		Button btn_Ok = (Button) successDialog.findViewById(R.id.btn_Ok);
		btn_Ok.setOnClickListener(this);
		Button btnKan = (Button) successDialog.findViewById(R.id.btnKan);
		btnKan.setOnClickListener(this);
	}

	/**
	 * Project details from the intent's info extra; initData reads them, so the extra must be
	 * present.
	 */
	ProjectBasicInfo info;
	String param;
	String sign;

	/**
	 * Shows the payable amount as money minus coupons_money, so "1000" and "50" give "950元". A
	 * coupon of "0" hides the coupon row and shows the no-coupon label; a positive coupon shows
	 * the checkbox ticked, which also fires onCheckedChanged. Both strings must parse as integers.
	 */
	@Override
	protected void initData() {

		tvName.setText(info.getBorrow_name());
		tvRate.setText(String.valueOf(info.getInterest_rate()) + "%");
		tvLoanMoney.setText(String.valueOf(info.getMoney()) + "元");
		tvType.setText(info.getRepayment_name());
		tvMonth.setText(String.valueOf(info.getDuration())
				+ info.getDuration_unit());
		tvInvestMoney.setText(String.valueOf(money) + "元");
		tvTrueMoney.setText(String.valueOf(Integer.parseInt(money)-Integer.valueOf(coupons_money)) + "元");
		if (coupons_money.equals("0")) {
			llRed.setVisibility(View.GONE);
			tvRed.setVisibility(View.VISIBLE);
			tvRed.setText("无可用红包");
			cbRed.setVisibility(View.GONE);
			use_coupons="0";
		} 
		if (Integer.valueOf(coupons_money) > 0) {
			llRed.setVisibility(View.VISIBLE);
			tvRed.setVisibility(View.GONE);
			cbRed.setVisibility(View.VISIBLE);
			cbRed.setChecked(true);
			cbRed.setText("使用红包抵扣"+coupons_money+"元");
			use_coupons="1";
		}

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Toggling switches the payable amount between money minus the coupon and the full amount,
		// for example 950元 and 1000元, and keeps use_coupons in step. With an empty or non-positive
		// coupon, only use_coupons changes.
		if (isChecked) {
			use_coupons="1";
			if (!TextUtils.isEmpty(coupons_money)) {
				if (Integer.valueOf(coupons_money) > 0) {
					tvTrueMoney.setText(String.valueOf(Integer.parseInt(money)
							- Integer.parseInt(coupons_money))
							+ "元");
				}

			}
		} else {
			use_coupons="0";
			if (!TextUtils.isEmpty(coupons_money)) {
				if (Integer.valueOf(coupons_money) > 0) {
					tvTrueMoney.setText(String.valueOf(Integer.parseInt(money))
							+ "元");
				}
			}

		}
	}
}
