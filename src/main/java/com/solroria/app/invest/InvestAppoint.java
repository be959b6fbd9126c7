/*
 * Lets the user enter an amount for the project passed in the "info" intent extra, checks it,
 * looks up red-packet and rate-ticket options, then submits it with a trade password. Touching the
 * amount field opens a custom keyboard. Its done key checks the amount against the start price and
 * the remaining amount, then starts the red-packet query (handler code 1). Each red-packet reply
 * then starts the rate-ticket query (code 3). The checkboxes and the HikeCardsDialog result update
 * the shared fields use_coupons and rate_ticket_id. The appoint button opens a trade-password
 * dialog whose OK button sends the request through loadSetAuto.
 */
package com.solroria.app.invest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.solroria.app.R;
import com.solroria.app.account.AppointmentRecord;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.bean.InvestmentCheckInfo;
import com.solroria.app.bean.ProjectBasicInfo;
import com.solroria.app.invest.bean.AppointBean;
import com.solroria.app.invest.bean.AppointCardBean;
import com.solroria.app.invest.bean.RedBean;
import com.solroria.app.main.MainActivity;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.KeyboardUtil;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.ClearEditText;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.Serializable;
import java.util.List;

import org.apache.http.Header;

/**
 * The activity is the listener for clicks, including the password dialog's buttons, for checkbox
 * changes and for touches on the amount field; each callback dispatches by view id.
 */
public class InvestAppoint extends BaseActivity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, View.OnTouchListener {

	private TextView tvTitle, tv_agreement_repurchase,
			tv_agreement_transfer, tvstart_price, tvCard;
	TextView tvLeft;
	private MyApplication application;
	String type, uid;

	private CheckBox cbRed, cbCard;

	private String[] project = { "诚信众融专区", "融资租赁专区", "担保专区" };

	RelativeLayout rlChargeMoney;

	private InvestProjectAdapter appointAdapter;

	private int gender_index = 1;

	private Button btnAppoint;
	private ClearEditText etMoney;

	private BankInfo bankInfo;
	private String myMoney;
	TextView tvName, tvMoney, tvDuration, tvRate, tvType, tvalsRate;
	private TextView tvRemain, tvTrueMoney, tvRed;
	private LinearLayout llAppoint;

	CommonBean commonBean;

	private Dialog dialog;

	private Dialog tradePwdDialog;

	private EditText etPwd;

	String param;

	String bid = "0";
	private String start_money;

	ProjectBasicInfo info;

	private PersonCenter.SinaStatusData sinaStatusData;

	private CheckBox rb_pay_agreement;

	/**
	 * Holds the tickets from the last rate-ticket reply, which are also copied into the
	 * application object; it stays null until that reply arrives, and while null the card checkbox
	 * does not open the picker.
	 */
	public List<InvestmentCheckInfo.RateTicketBean> rate_ticket;

	/**
	 * coupons_type comes from the project info and is sent with the red-packet query; the value
	 * "0" makes initWidget show that red packets can't be used for this project.
	 */
	String coupons_type = "0", duration;

	/**
	 * Ticket id sent with the submission; it stays "-1" unless a ticket is picked (ticket_id) or
	 * the card box is unchecked ("0").
	 */
	private String rate_ticket_id = "-1";
	/**
	 * use_coupons is the "0"/"1" flag sent with the submission, set by the red-packet reply and by
	 * cbRed; redMoney is parsed with Integer.valueOf, so only whole-number text parses.
	 */
	String status = "1", redMoney, remain, use_coupons = "0";
	String name, rate;

	String sign;

	TextView investment_account_money, tvExpectedCredit, tvExpectedReturn;

	Button investment;

	EditText etInvestmentMoney;

	@Override
	protected int getContentViewID() {
		return R.layout.appointment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.btnOk:
			//确定
			if (!TextUtils.isEmpty(uid)) {
				String deal_pwd = etPwd.getText().toString().trim();
				if (TextUtils.isEmpty(deal_pwd)) {
					Toast.makeText(InvestAppoint.this, "交易密码不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					tradePwdDialog.dismiss();
					if (AndroidUtils.checkNet(InvestAppoint.this)) {
						loadSetAuto(deal_pwd);
					} else {
						Toast.makeText(InvestAppoint.this,
								R.string.NoSignalException, Toast.LENGTH_LONG)
								.show();
					}
				}
			
			}
			break;
		case R.id.btnAppoint:
			String etmoney = etMoney.getText().toString().trim();
			if (TextUtils.isEmpty(etmoney)) {
				Toast.makeText(InvestAppoint.this, "请输入预约金额",
						Toast.LENGTH_SHORT).show();
			} else if (!rb_pay_agreement.isChecked()) {
				Toast.makeText(InvestAppoint.this, "请选择同意示例平台协议",Toast.LENGTH_LONG).show();
			} else {
				//初始化Dialog
				initDialog();
			}

			break;
		case R.id.tv_agreement_transfer:
			Intent intent = new Intent(this, AgreentActivity.class);
			intent.putExtra("left_title_string", "立即预约");
			intent.putExtra("bid", bid);
			startActivity(intent);
			break;
		case R.id.tv_agreement_repurchase:
			Intent i = new Intent(this, PactMainActivity.class);
			i.putExtra("bid", bid);
			i.putExtra("uid", uid);
			// Passes the amount as currently typed, which may be empty.
			i.putExtra("money", etMoney.getText().toString().trim());
			i.putExtra("left_title_string", "立即预约");
			startActivity(i);
			break;
		case R.id.btnCancel:
			tradePwdDialog.dismiss();
			break;
		}
	}

	/**
	 * Sends the booking with client "2", the current field values and the current rate_ticket_id;
	 * the reply is handled inline here instead of going through handleMessage.
	 */
	private void loadSetAuto(String deal_pwd) {
		new AlsClientHelper().loadset_auto(uid, bid, etMoney.getText()
				.toString().trim(), use_coupons, "2", deal_pwd, rate_ticket_id,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// Decodes the response bytes with the platform default charset.
						String res = new String(arg2);
						
						final CommonBean commonBean = JSON.parseObject(res,
								CommonBean.class);
						// Status "1" means success and opens the result dialog; any other status
						// shows the server's info text as a toast.
						if (commonBean.status.equals("1")) {
							dialog = DialogUtils.showPay(InvestAppoint.this);
							TextView tvMsg = (TextView) dialog
									.findViewById(R.id.tvMsg);
							Button btnOk = (Button) dialog
									.findViewById(R.id.btn_Ok);
							btnOk.setText("继续预约");
							Button btnCancel = (Button) dialog
									.findViewById(R.id.btnKan);
							btnCancel.setText("马上去看看");
							dialog.findViewById(R.id.view);
							// Html.fromHtml turns tags into styled text, and concatenating with ""
							// turns it back into a plain string, so the tags are removed and no
							// styling is kept.
							tvMsg.setText("" + Html.fromHtml(commonBean.info));

							// "Continue" opens MainActivity with the maintoGesture extra, finishes
							// this screen and passes it to exitApp.
							btnOk.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(
											InvestAppoint.this,
											MainActivity.class);
									intent.putExtra("maintoGesture",
											"maintoGesture");
									startActivity(intent);
									finish();
									AndroidUtils.exitApp(InvestAppoint.this);
								}
							});
							btnCancel
									.setOnClickListener(new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											// The record list opens only when commonBean.ok()
											// holds; otherwise the button just closes the dialog.
											if (commonBean.ok()) {

												Intent intent = new Intent(
														InvestAppoint.this,
														AppointmentRecord.class);
												intent.putExtra(
														"backtoAppoint",
														"backtoAppoint");
												intent.putExtra(
														"left_title_string",
														"立即预约");
												startActivity(intent);
												finish();
												dialog.dismiss();
											} else {
												dialog.dismiss();
											}
										}
									});
						} else {
							showCenterToast(commonBean.info);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1,
							byte[] arg2, Throwable arg3) {

					}
				});
	}

	/**
	 * This must run before the OK handler reads etPwd; both dialog buttons are routed back to this
	 * activity's onClick.
	 */
	private void initDialog() {
		tradePwdDialog = DialogUtils.showEdit(this);
		Button btncancel = (Button) tradePwdDialog.findViewById(R.id.btnCancel);
		btncancel.setOnClickListener(this);
		Button btnOk = (Button) tradePwdDialog.findViewById(R.id.btnOk);
		btnOk.setOnClickListener(this);
		etPwd = (EditText) tradePwdDialog.findViewById(R.id.etPwd);
	}

	@Override
	protected void initWidget() {
		//默认隐藏软键盘
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// The application object supplies the status data, the bank info and the shared
		// rate-ticket list.
		application = (MyApplication) getApplicationContext();

		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("立即预约");
		tvLeft.setText("返回");

		sinaStatusData = application.getSinaStatusDatas();

		bankInfo = application.getBankInfos();

		myMoney = getStringFromSP("SpName", "spmymoney_string");
		// The "info" extra is required, because bid, coupons_type and every label below are read
		// from it.
		info = (ProjectBasicInfo) getIntent().getSerializableExtra("info");
		bid = info.getBid();
		
		uid = getStringFromSP("SpName", "SpUid");
		coupons_type = info.getCoupons_type();
		tvName = (TextView) findViewById(R.id.investment_action_name);
		tvRate = (TextView) findViewById(R.id.investment_action_rate);
		tvalsRate = (TextView) findViewById(R.id.tvals_rate);
		tvMoney = (TextView) findViewById(R.id.investment_action_loan_money);
		tvType = (TextView) findViewById(R.id.investment_action_loan_type);
		tvDuration = (TextView) findViewById(R.id.investment_action_loan_period);
		tvRemain = (TextView) findViewById(R.id.tvRemain);
		etMoney = (ClearEditText) findViewById(R.id.etMoney);
		etMoney.setOnTouchListener(this);
		tvRed = (TextView) findViewById(R.id.tvRed);
		tvTrueMoney = (TextView) findViewById(R.id.tvTrueMoney);
		btnAppoint = (Button) findViewById(R.id.btnAppoint);
		btnAppoint.setOnClickListener(this);
		tvRemain = (TextView) findViewById(R.id.tvRemain);
		tvstart_price = (TextView) findViewById(R.id.tvstart_price);
		tvstart_price.setText(String.valueOf(info.getStart_price()) + "元起投，最大"
				+ info.getRemain() + "元");
		cbRed = (CheckBox) findViewById(R.id.cbRed);
		cbRed.setOnCheckedChangeListener(this);
		llAppoint = (LinearLayout) findViewById(R.id.llAppoint);
		rb_pay_agreement = (CheckBox) findViewById(R.id.rb_investment_pay_agreement);
		tv_agreement_transfer = (TextView) findViewById(R.id.tv_agreement_transfer);
		tv_agreement_repurchase = (TextView) findViewById(R.id.tv_agreement_repurchase);
		tv_agreement_repurchase.setOnClickListener(this);
		tv_agreement_transfer.setOnClickListener(this);
		cbCard = (CheckBox) findViewById(R.id.cbCard);
		cbCard.setOnCheckedChangeListener(this);
		tvCard = (TextView) findViewById(R.id.tvCard);
		// 借款类型为1时不显示回购协议
		if (info.getBorrow_type().equals("1")) {
			tv_agreement_repurchase.setVisibility(View.GONE);
		} else {
			tv_agreement_repurchase.setVisibility(View.VISIBLE);
		}

		if (coupons_type.equals("0")) {
			tvRed.setText("该项目不可使用红包");
		}

		tvName.setText(info.getBorrow_name());
		// The shown base rate is interest_rate minus als_rate. For example, "10.5" and "1.5" show
		// "9.0%" and "+1.5%". Both strings must parse as doubles.
		double interest_rate = Double.parseDouble(info.getInterest_rate());
		double als_rate = Double.parseDouble(info.getAls_rate());
		double rate = interest_rate - als_rate;
		tvRate.setText(String.valueOf(rate) + "%");
		if (als_rate == 0) {
			tvalsRate.setVisibility(View.GONE);
		} else {
			tvalsRate.setText("+" + als_rate + "%");
		}
		tvMoney.setText(String.valueOf(info.getMoney()) + "元");
		tvType.setText(info.getRepayment_name());
		tvDuration.setText(String.valueOf(info.getDuration())
				+ info.getDuration_unit());
		tvRemain.setText(String.valueOf(info.getRemain()) + "元");

		application.addActivity(this);
	}

	/**
	 * Builds the query string, AES-encrypts it, strips blanks, trims it and signs it with SHA1;
	 * the map carries the plain values plus the sign. If encryption throws, the sign is computed
	 * over the plaintext query. The reply arrives as handler code 1.
	 */
	protected void loadget_auto_red(String money, String coupons_type) {
		String param = "uid=" + uid + "&money=" + money + "&coupons_type="
				+ coupons_type;
		Log.e("param", param);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The sign hashes exactly the text left after blank removal and trimming, so these steps
		// come after encryption and before hashing.
		param = StringUtils.replaceBlank(param);
		param = param.trim();
		Log.e("param", param);
		sign = SHA1.sha1(param);
		Log.e("sign", sign);

		// mMap is shared by all requests, so it is cleared first to keep keys from an earlier
		// request out of this one.
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("money", String.valueOf(money));
		mMap.put("coupons_type", coupons_type);
		mMap.put("sign", sign);

		new AnalyzeJson(handler, "https://www.appoint-api.example/api/app/get_auto_red", mMap, 1);

	}

	/**
	 * Encrypts and blank-strips the trade password on its own first; that encrypted value goes
	 * both into the signed query and into the map. A progress dialog is shown, and handler code 2
	 * dismisses it.
	 */
	protected void loadset_auto(String bid, String money, String use_coupons,
			String client, String dPass, String rate_ticket_id) {
		try {
			AES aes1 = new AES();
			//加密交易密码
			dPass = aes1.encrypt(dPass);
			dPass = StringUtils.replaceBlank(dPass);

		} catch (Exception e) {
			e.printStackTrace();
		}
		String param = "uid=" + uid + "&bid=" + bid + "&money=" + money
				+ "&use_coupons=" + use_coupons + "&client=" + client
				+ "&dPass=" + dPass + "&rate_ticket_id=" + rate_ticket_id;
		AES aes1 = new AES();
		param = aes1.encrypt(param);
		param = StringUtils.replaceBlank(param);
		param = param.trim();
		sign = SHA1.sha1(param);
		Log.e("sign", sign);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("bid", bid);
		mMap.put("money", String.valueOf(money));
		mMap.put("use_coupons", use_coupons);
		mMap.put("client", client);
		mMap.put("dPass", dPass);
		mMap.put("rate_ticket_id", rate_ticket_id);
		mMap.put("sign", sign);

		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.appoint-api.example/api/app/set_auto", mMap, 2);
	}

	/**
	 * Queries the rate tickets for this user, amount and project; the reply arrives as handler
	 * code 3.
	 */
	protected void loadCard(String uid, String money, String bid) {
		String param = "uid=" + uid + "&money=" + money + "&bid=" + bid;

		Log.e("param", param);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = StringUtils.replaceBlank(param);

		param = param.trim();
		Log.e("param", param);
		sign = SHA1.sha1(param);
		Log.e("sign", sign);

		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("money", String.valueOf(money));
		mMap.put("bid", bid);
		mMap.put("sign", sign);

		new AnalyzeJson(handler, "https://www.appoint-api.example/api/app/get_auto_rate_ticket", mMap, 3);

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {

		case 1:
			try {
				// On status "1", the effective amount is the entered amount minus the coupon, so
				// 1000 with coupon "20" shows "980元". A decimal amount such as "100.5" makes
				// Integer.parseInt throw; the exception is caught and the UI updates are skipped.
				RedBean redBean = gson.fromJson(msg.obj.toString(),
						RedBean.class);

				if (redBean.status.equals("1")) {
					String money = etMoney.getText().toString().trim();
					redMoney = redBean.data.coupons_money;

					int b = Integer.parseInt(money)
							- Integer.valueOf(redMoney);

					tvTrueMoney.setText(String.valueOf(b) + "元");

					if (redBean.data.coupons_money.equals("0")) {
						tvRed.setVisibility(View.VISIBLE);
						tvRed.setText("无可用红包");
						cbRed.setVisibility(View.GONE);
						use_coupons = "0";
					}

					// setChecked(true) also fires onCheckedChanged if the box was unchecked, which
					// sets use_coupons to "1" there too.
					if (Integer.valueOf(redMoney) > 0) {
						tvRed.setVisibility(View.GONE);
						cbRed.setVisibility(View.VISIBLE);
						cbRed.setChecked(true);
						cbRed.setText("使用红包抵扣" + redMoney + "元");
						use_coupons = "1";
					}

				} else {
					// Replacing every "[]" with "{}" lets a reply that has an empty array where an
					// object is expected still parse, so its info text can be shown.
					RedBean redBean1 = gson.fromJson(msg.obj.toString()
							.replace("[]", "{}"), RedBean.class);
					Toast.makeText(this, redBean1.info, Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {

			}
			// Runs after every red-packet reply, whatever it contained, so the rate-ticket query
			// always follows; the uid is read again from preferences.
			loadCard(getStringFromSP("SpName", "SpUid"), etMoney.getText()
					.toString().trim(), bid);

			break;

		// Reply to loadset_auto; it builds the same result dialog as loadSetAuto's success path.
		case 2:
			dismissProgressDialog();
			commonBean = gson.fromJson(msg.obj.toString(), CommonBean.class);
			if (commonBean.status.equals("1")) {

				dialog = DialogUtils.showPay(InvestAppoint.this);
				TextView tvMsg = (TextView) dialog.findViewById(R.id.tvMsg);
				Button btnOk = (Button) dialog.findViewById(R.id.btn_Ok);
				btnOk.setText("继续预约");
				Button btnCancel = (Button) dialog.findViewById(R.id.btnKan);
				btnCancel.setText("马上去看看");
				dialog.findViewById(R.id.view);
				tvMsg.setText("" + Html.fromHtml(commonBean.info));

				btnOk.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						Intent intent = new Intent(InvestAppoint.this,
								MainActivity.class);
						intent.putExtra("maintoGesture", "maintoGesture");
						startActivity(intent);
						finish();
						AndroidUtils.exitApp(InvestAppoint.this);

					}
				});
				btnCancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (commonBean.ok()) {

							Intent intent = new Intent(InvestAppoint.this,
									AppointmentRecord.class);
							intent.putExtra("backtoAppoint", "backtoAppoint");
							intent.putExtra("left_title_string", "立即预约");
							startActivity(intent);
							finish();
							dialog.dismiss();
						} else {
							dialog.dismiss();
						}

					}
				});
			} else {
				showCenterToast(commonBean.info);
			}

			break;

		case 3:
			try {
				AppointCardBean appointCardBean = gson.fromJson(
						msg.obj.toString(), AppointCardBean.class);

				// A status other than "1" leaves the card views as they were.
				if (appointCardBean.status.equals("1")) {
					rate_ticket = appointCardBean.data;
					application.setRate_ticket(rate_ticket);
					// A null list and an empty list both hide the checkbox and show tvCard
					// instead.
					if (rate_ticket != null) {
						if (rate_ticket.size() > 0) {

							cbCard.setVisibility(View.VISIBLE);
							cbCard.setText("使用加息卡");

							tvCard.setVisibility(View.GONE);
						} else {

							cbCard.setVisibility(View.GONE);
							tvCard.setVisibility(View.VISIBLE);
						}
					} else {
						cbCard.setVisibility(View.GONE);
						tvCard.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		}

		return super.handleMessage(msg);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbRed:
			if (isChecked) {
				use_coupons = "1";
			} else {
				use_coupons = "0";
				// Only applies when the coupon was positive. If an amount is typed, the true
				// amount goes back to the full amount and break leaves the switch, so the rest
				// runs only when the field is empty and ends with "0元".
				if (!TextUtils.isEmpty(redMoney)
						&& Integer.valueOf(redMoney) > 0) {
					if (!TextUtils.isEmpty(etMoney.getText().toString().trim())) {
						tvTrueMoney.setText(etMoney.getText().toString().trim()
								+ "元");
						break;
					} else {
						tvRed.setVisibility(View.VISIBLE);
						tvRed.setText("无可用红包");
						cbRed.setVisibility(View.GONE);
					}

					if (!TextUtils.isEmpty(etMoney.getText().toString().trim())) {
						tvTrueMoney.setText(etMoney.getText().toString().trim()
								+ "元");

					} else {

						tvTrueMoney.setText("0元");
					}
				}
			}
			break;
		case R.id.cbCard:
			// The picker opens only after a rate-ticket reply has set the list; its result comes
			// back under request code 119.
			if (isChecked) {
				if (rate_ticket != null) {
					Intent intent = new Intent(this, HikeCardsDialog.class);
					startActivityForResult(intent, 119);
				}
			} else {
				// Unchecking sends "0", not the initial "-1", and restores the default label.
				rate_ticket_id = "0";
				tvCard.setVisibility(View.GONE);
				cbCard.setVisibility(View.VISIBLE);
				cbCard.setText("使用加息卡");
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. A cancelled pick leaves the box checked and rate_ticket_id
		// unchanged.
		if (-1 == resultCode) {
			switch (requestCode) {
			case 119:
				// 加息卡对话框返回
				InvestmentCheckInfo.RateTicketBean rateBean = (InvestmentCheckInfo.RateTicketBean) data.getExtras()
						.getSerializable("RateTicketBean");
				tvCard.setVisibility(View.GONE);
				cbCard.setText("加息值：" + rateBean.rate + "%");
				rate_ticket_id = rateBean.ticket_id;
				return;
			}
		}
	}

	/**
	 * Serializable holder for a status/info/version reply that carries a single data object and a
	 * datas list.
	 */
	public class InvestmentCheckData implements Serializable {
		private static final long serialVersionUID = 1L;

		public String status;
		public InvestmentCheckInfo data;
		public String version;
		public String info;
		public List<InvestmentCheckInfo> datas;
	}

	/**
	 * Keeps the caller's list by reference, so clear() also empties that list before it refreshes
	 * the view.
	 */
	public class InvestProjectAdapter extends BaseAdapter {
		private Context context;
		List<AppointBean> appointBeans;

		public InvestProjectAdapter(Context context,
				List<AppointBean> appointBeans) {
			this.context = context;
			this.appointBeans = appointBeans;
		}

		@Override
		public int getCount() {
			return appointBeans.size();
		}

		public void clear() {
			appointBeans.clear();
			notifyDataSetChanged();
		}

		@Override
		public Object getItem(int position) {
			return appointBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final AppointBean appointBean = appointBeans.get(position);
			ViewHandler viewhandler;
			// Inflates the row once and caches its TextView in the tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				viewhandler = new ViewHandler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.spinne_index_style, null);
				viewhandler.tvName = (TextView) convertView
						.findViewById(R.id.tvName);

				convertView.setTag(viewhandler);
			} else {
				viewhandler = (ViewHandler) convertView.getTag();
			}
			// A row with an empty borrow_name shows a placeholder saying there are no projects to
			// book.
			if (!TextUtils.isEmpty(appointBean.borrow_name)) {
				viewhandler.tvName.setText(appointBean.borrow_name);

			} else {
				viewhandler.tvName.setText("暂无可预约的项目");
			}

			return convertView;
		}

		class ViewHandler {
			TextView tvName;
		}

	}

	/**
	 * Shows the custom keyboard and restores the field's input type afterwards, then hides the
	 * system keyboard if it is active. The appoint button stays hidden until the done key shows it
	 * again. Returning false lets the field still handle the touch, for example to place the
	 * cursor.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int inputBack = etMoney.getInputType();
		new KeyboardUtil(this, this, etMoney, listener).showKeyboard();
		etMoney.setInputType(inputBack);
		InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
				// 	得到输入法当前状态：是否开启
				boolean isOpen = imm.isActive();
				if (isOpen) {
					AndroidUtils.hideSoftInputMethod(etMoney);
				}

		btnAppoint.setVisibility(View.GONE);
		return false;
	}

	/**
	 * Only onKey does any work; the other callbacks are empty.
	 */
	private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {

		@Override
		public void swipeUp() {

		}

		@Override
		public void swipeRight() {

		}

		@Override
		public void swipeLeft() {

		}

		@Override
		public void swipeDown() {

		}

		@Override
		public void onText(CharSequence text) {

		}

		@Override
		public void onRelease(int primaryCode) {

		}

		@Override
		public void onPress(int primaryCode) {

		}

		@Override
		public void onKey(int primaryCode, int[] keyCodes) {
			Editable editable = etMoney.getText();
			// The cursor position is captured before any edit and is used for ordinary inserts.
			int start = etMoney.getSelectionStart();
			String m = editable.toString();

			if (primaryCode == 4896) {// 回退键
				// Removes the last character whatever the cursor position, then moves the cursor
				// to the end.
				if (etMoney.getText().length() != 0) {
					etMoney.setText(etMoney.getText().toString()
							.substring(0, etMoney.getText().length() - 1));
				}
				etMoney.setSelection(etMoney.getText().length());
			} else if (primaryCode == 4899) {// 完成
				if (!TextUtils.isEmpty(m)) {
					String remain = info.getRemain();
					String start_price = info.getStart_price();
					double r = Double.valueOf(remain);
					// An amount above the remaining amount only shows a toast, and only when
					// remain is nonzero, and then the multiple check still runs. An amount below
					// the start price shows a toast and returns, leaving the keyboard open and the
					// button hidden.
					if (Double.valueOf(m) > r) {
						if (r != 0) {
							showCenterToast("此标最多投" + remain);
						}
					} else if (Double.valueOf(m) < Double
							.valueOf(start_price)) {
						showCenterToast("预约金额不能小于起投金额"
								+ info.getStart_price() + "元");
						return;
					}
					double start_value = Double.valueOf(start_price);
					// With a start price of 100, "250" leaves a remainder of 50 and shows the
					// toast, while "300" leaves 0 and starts the red-packet query.
					if (Double.valueOf(m)%start_value==0) {
						loadget_auto_red(m, coupons_type);
					}else {
						showCenterToast("请输入起投金额整数倍");
					}
				} else {
					// With an empty field, red packets are hidden and the true amount is set to
					// "0元".
					tvRed.setVisibility(View.VISIBLE);
					tvRed.setText("无可用红包");
					cbRed.setVisibility(View.GONE);
					if (!TextUtils.isEmpty(etMoney.getText().toString().trim())) {
						tvTrueMoney.setText(etMoney.getText().toString().trim()
								+ "元");

					} else {

						tvTrueMoney.setText("0元");
					}
				}
				// Every done press except a start-price failure closes the keyboard and shows the
				// appoint button again.
				new KeyboardUtil(InvestAppoint.this,InvestAppoint.this,etMoney,listener).hideKeyboard();
				btnAppoint.setVisibility(View.VISIBLE);
			} else {
				// Any other key code is inserted as a character at the captured cursor position.
				editable.insert(start, Character.toString((char) primaryCode));
			}

		}
	};

}
