/*
 * Runs the invest screen for one project, which arrives in the intent as a ProjectBasicInfo. The
 * amount is typed on a custom keypad, and its finish key sends an invest-check request. The check
 * reply sets status, coupons_money and rate_ticket, which drive the expected return, the
 * red-packet and rate-card widgets, and whether the invest button may open the trade-password
 * dialog. Confirming the password posts the purchase on a worker thread and opens a success
 * dialog. onResume reloads the balance and two status replies that gate recharge. Every loader
 * clears and refills the shared mMap before its request, and all replies return through
 * handleMessage by tag.
 */
package com.solroria.app.invest;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.account.AuthenticationTrust;
import com.solroria.app.account.CardBinding;
import com.solroria.app.account.InvestmentRecordActivity;
import com.solroria.app.account.TradePassword;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.bean.InvestmentCheckInfo;
import com.solroria.app.bean.ProjectBasicInfo;
import com.solroria.app.main.AccountActivity;
import com.solroria.app.main.MainActivity;
import com.solroria.app.main.bean.UserSafeData;
import com.solroria.app.money.ChargeMoneyActivity;
import com.solroria.app.net.AlsClientHelper;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.KeyboardUtil;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 立即投资详情
 */
public class InvestProjectAction extends BaseActivity implements View.OnClickListener, View.OnTouchListener, CompoundButton.OnCheckedChangeListener {
	@Override
	protected int getContentViewID() {
		return R.layout.invesframe;
	};

	/**
	 * Filled by findViewById in initWidget. tvLeft is the back label, and tvExpectedReturn and
	 * tvExpectedCredit show the check reply or "0元"/"0分".
	 */
	TextView tvName, tvRate, tvMoney, tvType, tvDuration, tvRemain, tvExpectedReturn, tvExpectedCredit, tvLeft, tvalsRate;

	Button investment;

	private MyApplication application;

	private String myMoney;

	String bid;

	private TextView tvTitle;

	private TextView tvTrueMoney;

	private LinearLayout llRed;

	private TextView tvRed;

	private CheckBox cbRed;

	private CheckBox rb_pay_agreement;

	private TextView tv_agreement_transfer;

	private TextView tv_agreement_repurchase;

	/**
	 * Copied once from the application in initWidget; the recharge gate reads mSinaStatusData,
	 * which the case 4 reply fills.
	 */
	private PersonCenter.SinaStatusData sinaStatusData;

	private BankInfo bankInfo;

	private CheckBox cbCard;

	private TextView tvCard;

	private String start_money;

	/**
	 * Stays null until the case 4 reply, and the recharge branch does nothing while it or
	 * mUserSafeData is null.
	 */
	private PersonCenter.SinaStatusData mSinaStatusData = null;

	private UserSafeData mUserSafeData;

	/**
	 * Starts at "0" and is overwritten with the reply's id_status whenever the case 4 reply
	 * carries data.
	 */
	private String id_status = "0";

	/**
	 * A value of "0" only changes the red-packet label text in initWidget, and equals() here
	 * requires it to be non-null.
	 */
	String coupon_type;

	/**
	 * Set from each check reply and parsed as an integer. The purchase sends it as the coupon
	 * amount only while use_coupons is "1".
	 */
	private String coupons_money = "0";

	RelativeLayout rlChargeMoney;

	/**
	 * Holds the balance text from the case 6 reply and is passed to the recharge screen.
	 */
	private String accountMoney = "0";
	
	/**
	 * Sent with every purchase. It stays "-1" until a card is picked (request 118) and becomes "0"
	 * when cbCard is unchecked.
	 */
	private String rate_ticket_id = "-1";

	/**
	 * Replaced by each check reply with data and also stored on the application; null or empty
	 * hides cbCard.
	 */
	public List<InvestmentCheckInfo.RateTicketBean> rate_ticket;

	@Override
	protected void initWidget() {

		// Keeps the system keyboard closed on entry; the amount field uses the custom keypad that
		// onTouch opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		application = (MyApplication) getApplicationContext();

		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvLeft.setText("返回");
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("立即投资");
		sinaStatusData = application.getSinaStatusDatas();
		bankInfo = application.getBankInfos();
		// 我的账户余额
		myMoney = getStringFromSP("SpName", "spmymoney_string");
		// 借款详情中传过来的数据
		info = (ProjectBasicInfo) getIntent().getSerializableExtra("info");
		// The "info" extra must be present, because every line below dereferences it.
		coupon_type = info.getCoupons_type();

		uid = getStringFromSP("SpName", "SpUid");
		bid = info.getBid();

		name = getIntent().getStringExtra("borrow_name");
		rate = getIntent().getStringExtra("interest_rate");
		duration = getIntent().getStringExtra("duration");
		remain = getIntent().getStringExtra("remain");
		type = getIntent().getStringExtra("repayment_name");

		investment = (Button) findViewById(R.id.investment_action_btn);
		investment.setOnClickListener(this);
		tvName = (TextView) findViewById(R.id.investment_action_name);
		tvRate = (TextView) findViewById(R.id.investment_action_rate);
		tvalsRate = (TextView) findViewById(R.id.tvals_rate);
		tvMoney = (TextView) findViewById(R.id.investment_action_loan_money);
		tvType = (TextView) findViewById(R.id.investment_action_loan_type);
		tvDuration = (TextView) findViewById(R.id.investment_action_loan_period);
		tvRemain = (TextView) findViewById(R.id.investment_action_investment_money);
		tvExpectedReturn = (TextView) findViewById(R.id.investment_action_expected_return);
		tvExpectedCredit = (TextView) findViewById(R.id.investment_action_expected_credit);
		etInvestmentMoney = (EditText) findViewById(R.id.et_investment_action_investment_money);
		etInvestmentMoney.setOnTouchListener(this);
		start_money = info.getStart_price();

		etInvestmentMoney.setHint("起投金额" + start_money + "元");

		// 可用余额
		rlChargeMoney = (RelativeLayout) findViewById(R.id.rlChargeMoney);
		rlChargeMoney.setOnClickListener(this);
		investment_account_money = (TextView) findViewById(R.id.investment_action_account_money);

		tvName.setText(info.getBorrow_name());

		// Both rates must parse as doubles or initWidget throws. The label shows interest_rate
		// minus als_rate, so 10.5 and 1.5 pass 9.0 to StringUtils.decimal, and the bonus label
		// reads "+1.5%".
		double interest_rate = Double.parseDouble(info.getInterest_rate());

		double als_rate = Double.parseDouble(info.getAls_rate());

		double rate = interest_rate - als_rate;
		String rates = StringUtils.decimal(rate);
		tvRate.setText(rates + "%");

		// Only an exact zero hides the bonus label; any other value, negative included, is shown
		// with a "+" prefix.
		if (als_rate == 0){
			tvalsRate.setVisibility(View.GONE);
		}else{
			tvalsRate.setText("+" + als_rate + "%");
		}

		tvMoney.setText(info.getMoney() + "元");
		tvType.setText(info.getRepayment_name());
		tvDuration.setText(info.getDuration() + info.getDuration_unit());
		tvRemain.setText(info.getRemain() + "元");
		tvTrueMoney = (TextView) findViewById(R.id.tvTrueMoney);
		llRed = (LinearLayout) findViewById(R.id.llRed);
		tvRed = (TextView) findViewById(R.id.tvRed);
		cbRed = (CheckBox) findViewById(R.id.cbRed);
		cbRed.setOnCheckedChangeListener(this);
		rb_pay_agreement = (CheckBox) findViewById(R.id.rb_investment_pay_agreement);
		tv_agreement_transfer = (TextView) findViewById(R.id.tv_agreement_transfer);
		tv_agreement_repurchase = (TextView) findViewById(R.id.tv_agreement_repurchase);
		tv_agreement_repurchase.setOnClickListener(InvestProjectAction.this);
		tv_agreement_transfer.setOnClickListener(InvestProjectAction.this);
		cbCard = (CheckBox) findViewById(R.id.cbCard);
		cbCard.setOnCheckedChangeListener(this);
		tvCard = (TextView) findViewById(R.id.tvCard);

		// Borrow type "1" hides the repurchase agreement link; any other value shows it.
		if (info.getBorrow_type().equals("1")) {
			tv_agreement_repurchase.setVisibility(View.GONE);
		} else
		{
			tv_agreement_repurchase.setVisibility(View.VISIBLE);
		}

		if (coupon_type.equals("0")) {
			tvRed.setText("该项目不可使用红包");
		}
		// Only afterTextChanged acts. When the field becomes empty it resets the red-packet
		// widgets and sets use_coupons to "0", so a later purchase sends "0" as the coupon amount.
		etInvestmentMoney.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {
				String money = etInvestmentMoney.getText().toString().trim();
				if (TextUtils.isEmpty(money))
				{
					tvRed.setVisibility(View.VISIBLE);
					tvRed.setText("无可用红包");
					cbRed.setVisibility(View.GONE);
					use_coupons = "0";
					return;
				}
			}
		});
		// 添加类到集合中
		application.addActivity(this);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the screen's buttons, both agreement links and the buttons of the
		// password and success dialogs, keyed by view id.
		switch (v.getId()) {
		case R.id.tvback:
			// 结束Activity
			this.finish();
			break;
		// Reached from the password dialog, so etPwd has been set by initDialog. With an empty uid
		// nothing happens and the dialog stays open.
		case R.id.btnOk:
			String deal_pwd = etPwd.getText().toString().trim();
			if (!TextUtils.isEmpty(uid)) {
				if (TextUtils.isEmpty(deal_pwd)) {
					// 密码不能为空
					Toast.makeText(InvestProjectAction.this, "交易密码不能为空",
							Toast.LENGTH_SHORT).show();
					return;
				}
				tradePwdDialog.dismiss();
				showProgressDialog("");
				// The purchase sends uid, bid, the trimmed amount, a fixed "2", the password, the
				// coupon amount and rate_ticket_id. With use_coupons "1" and coupons_money "50"
				// the coupon argument is "50"; otherwise it is "0".
				final AlsClientHelper alsClientHelper = new AlsClientHelper();
				new Thread() {
					public void run() {
						// The purchase request runs off the main thread because it blocks on the
						// network. Any exception dismisses the progress dialog and ends the
						// request. Only a non-null result is posted back to the UI
						// thread, so a null result leaves the progress dialog showing.
						try {
							is = alsClientHelper.postByHttpClient(uid, bid,
									etInvestmentMoney.getText().toString()
											.trim(), "2", deal_pwd, use_coupons.equals("1") ? coupons_money : "0", rate_ticket_id);
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {
								public void run() {
									dismissProgressDialog();
									Toast.makeText(InvestProjectAction.this, "网络异常，请重试",
											Toast.LENGTH_SHORT).show();
								}
							});
							return;
						}
						// Reads the stream that the request stored in the shared field is.
						final String res = AlsClientHelper.StreamToString(is);
						if (res != null) {
							runOnUiThread(new Runnable() {
								public void run() {
									dismissProgressDialog();
									try {
										InvestProjectPay.InvestmentPayData mInvestmentPayData = gson
												.fromJson(
														res,
														InvestProjectPay.InvestmentPayData.class);
										// A status of "1" opens the success dialog, and the
										// reply's info text is shown as a toast in either case.
										if (mInvestmentPayData.status
												.equals("1")) {
											
											SuccessDialog();
										}
										Toast.makeText(InvestProjectAction.this,
												mInvestmentPayData.info,
												Toast.LENGTH_SHORT).show();
									} catch (Exception e) {
										// This is the same retry as in the check response: the
										// reply is parsed again with "[]" replaced by "{}" when
										// the first parse throws. A second failure here is only
										// printed.
										try {
										InvestProjectPay.InvestmentPayData mInvestmentPayData = gson
												.fromJson(
														res.replace("[]",
																"{}"),
														InvestProjectPay.InvestmentPayData.class);
										if (mInvestmentPayData.status
												.equals("1")) {
										
											SuccessDialog();
										}
										Toast.makeText(InvestProjectAction.this,
												mInvestmentPayData.info,
												Toast.LENGTH_SHORT).show();
										} catch (Exception e2) {
											e2.printStackTrace();
										}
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
		case R.id.tv_agreement_transfer:
			Intent intent = new Intent(this, AgreentActivity.class);
			intent.putExtra("bid", bid);
			startActivity(intent);
			break;
		case R.id.tv_agreement_repurchase:
			// Passes the amount as typed, which may still be empty.
			Intent repurchase = new Intent(this, PactMainActivity.class);
			repurchase.putExtra("bid", bid);
			repurchase.putExtra("uid", uid);
			repurchase.putExtra("money", etInvestmentMoney.getText().toString()
					.trim());
			startActivity(repurchase);
			break;
		case R.id.rlChargeMoney:

			// Nothing happens until the sina_status and safe_status replies have arrived. The
			// steps are checked in order: custody account
			// (id_status of 2 or more), bound bank card, then trade password. The first missing
			// step opens its setup screen with request code 106, and only a complete user reaches
			// recharge, with request code 104.
			if (mSinaStatusData == null || mUserSafeData == null) {
				break;
			}
			// A status other than "1" or a null data block ends the branch with no message.
			if (mSinaStatusData.status.equals("1")) {
				if (mSinaStatusData.data != null) {
					// id_status must be an integer string; values below 2 send the user to account
					// setup first.
					if (Integer.parseInt(mSinaStatusData.data.getId_status()) >= 2) {
						if (mUserSafeData.data.bank_status.equals("1")) {
							if (mUserSafeData.data.deal_status.equals("1")) {
								// 充值时,传入ChargeMoneyActivity的数据
								Intent investAction = new Intent(this,
										ChargeMoneyActivity.class);
								investAction.putExtra("accountMoney",
										accountMoney);
								investAction.putExtra("chargetitle_string", "立即投资");
								// 请求码104
								startActivityForResult(investAction,
										104);

							} else {
								// 请先去设置交易密码
								Toast.makeText(InvestProjectAction.this,
										"请先去设置交易密码",
										Toast.LENGTH_LONG).show();
								Intent tpwd = new Intent(this,
										TradePassword.class);
								tpwd.putExtra("charge", "charge");
								tpwd.putExtra(
										"com.solroria.app.account.MyCredit",
										"立即投资");
								startActivityForResult(tpwd,
										106);
							}
						} else {
							// 请先去绑定银行卡
							Toast.makeText(InvestProjectAction.this,
									"请先去绑定银行卡",
									Toast.LENGTH_LONG).show();
							Intent card = new Intent(this, CardBinding.class);
							card.putExtra("charge", "charge");
							card.putExtra(
									"com.solroria.app.account.MyCredit",
									"立即投资");
							card.putExtra("deal_status",mUserSafeData.data.deal_status);
							card.putExtra("name",mSinaStatusData.data.getReal_name());
							startActivityForResult(card,
									106);
						}

					} else {
						// 请先开新浪存管
						Toast.makeText(InvestProjectAction.this, "请先开新浪资金托管",
								Toast.LENGTH_LONG).show();
						Intent auth = new Intent(this,
								AuthenticationTrust.class);
						auth.putExtra("charge", "charge");
						auth.putExtra("deal_status", mUserSafeData.data.deal_status);
						auth.putExtra(
								"com.solroria.app.account.MyCredit",
								"立即投资");
						startActivityForResult(auth, 106);
					}
				}
			}
			break;
		case R.id.investment_action_btn:
			// Checks run in order: non-empty amount, not below start_money, last check status,
			// agreement ticked. With start_money "100" an entry of "50" stops at the second check.
			String money = etInvestmentMoney.getText().toString().trim();
			if (TextUtils.isEmpty(money)) {
				Toast.makeText(InvestProjectAction.this, "投资金额不能为空", Toast.LENGTH_LONG)
					.show();
				return;
			}
			if (Double.parseDouble(money) < Double.parseDouble(start_money)) {
				Toast.makeText(InvestProjectAction.this, "投资金额不能小于起投金额",
						Toast.LENGTH_LONG).show();
				return;
			}

			// status keeps its initial "1" until a check reply arrives; only a reply status of "0"
			// blocks here.
			if(status.equals("0")){
				Toast.makeText(InvestProjectAction.this, "输入投资金额有误，请重新输入",
						Toast.LENGTH_LONG).show();
				return;
			}

			if (!rb_pay_agreement.isChecked()) {
				Toast.makeText(InvestProjectAction.this, "请选择同意爱利是协议", Toast.LENGTH_LONG).show();
				return;
			}

			// The purchase is not sent here; it waits for btnOk in the password dialog.
			initDialog();
			break;
		// btn_Ok belongs to the success dialog; it opens MainActivity with the maintoGesture
		// extra, finishes this screen and then calls AndroidUtils.exitApp.
		case R.id.btn_Ok:
			successDialog.dismiss();
			Intent main = new Intent(this,MainActivity.class);
			main.putExtra("maintoGesture", "maintoGesture");
			startActivity(main);
			finish();
			AndroidUtils.exitApp(InvestProjectAction.this);
			break;
		// Opens the investment record screen with a "back" extra and closes this screen.
		case R.id.btnKan:
			successDialog.dismiss();
			Intent investmentRecord = new Intent(this,InvestmentRecordActivity.class);
			investmentRecord.putExtra("back", "back");
			startActivity(investmentRecord);
			finish();
			break;
		
		case R.id.btnCancel:
			tradePwdDialog.dismiss();
			break;
		default:
			break;
		}
	}

	private Dialog successDialog;

	/**
	 * Builds the success dialog and routes its two buttons, btn_Ok and btnKan, back to onClick.
	 * The message repeats the amount still in the field.
	 */
	private void SuccessDialog() {
		successDialog = DialogUtils.showPay(this);
		TextView textView = (TextView) successDialog.findViewById(R.id.tvMsg);
		textView.setText("您已成功投资"+etInvestmentMoney.getText().toString().trim()+"元，可以在我的账户“投资记录”中查看");
		Button btn_Ok = (Button) successDialog.findViewById(R.id.btn_Ok);
		btn_Ok.setOnClickListener(this);
		Button btnKan = (Button) successDialog.findViewById(R.id.btnKan);
		btnKan.setOnClickListener(this);
	}

	// 弹出交易密码输入框
	private Dialog tradePwdDialog;

	private EditText etPwd;

	/**
	 * etPwd is assigned only here, so the btnOk branch of onClick depends on this dialog having
	 * been built first.
	 */
	private void initDialog() {

		tradePwdDialog = DialogUtils.showEdit(this);
		Button cancel = (Button) tradePwdDialog.findViewById(R.id.btnCancel);
		cancel.setOnClickListener(this);
		Button action = (Button) tradePwdDialog.findViewById(R.id.btnOk);
		action.setOnClickListener(this);
		etPwd = (EditText) tradePwdDialog.findViewById(R.id.etPwd);

	}

	/**
	 * 传过来的数据
	 */
	String name, rate, type, duration, remain;

	ProjectBasicInfo info;

	String uid;
	TextView investment_account_money;
	

	/**
	 * uid is reread on every resume. The two status loads run after 200 and 300 ms only when uid
	 * is set, while loadUserAsset runs on every resume.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		uid = getStringFromSP("SpName", "SpUid");
		if (!TextUtils.isEmpty(uid)) {

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					load_sina_status(uid);
				}
			}, 200);
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					loadUserSafeInfo();
				}
			}, 300);
		}
		loadUserAsset();
	}

	@Override
	protected void initData() {

	}

	/**
	 * 自定义数字键盘的按键监听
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
		public void onText(CharSequence arg0) {
		}

		@Override
		public void onRelease(int arg0) {
		}

		@Override
		public void onPress(int arg0) {
		}

		// Handles keys from the custom keypad: 4899 validates and checks the amount, 4896 deletes,
		// and any other code is inserted as a character.
		@Override
		public void onKey(final int primaryCode, int[] keyCodes) {
			// 当前输入内容和光标位置
			Editable editable = etInvestmentMoney.getText();

			// The cursor position is taken before editing so that inserted characters land where
			// the cursor is.
			int start = etInvestmentMoney.getSelectionStart();
			// Also makes the invest button visible again after onTouch hid it. With an empty field
			// nothing else happens and the keypad stays open.
			if (primaryCode == 4899) {

				investment.setVisibility(View.VISIBLE);

				// 点击完成

				String money = editable.toString();

				String remain = info.getRemain();

				if (!TextUtils.isEmpty(money)) {

					if (Double.parseDouble(money) < Double
							.parseDouble(start_money)) {
						Toast.makeText(
								InvestProjectAction.this,
								"您投资的金额不能少于" + start_money + "元",
								Toast.LENGTH_LONG).show();
						tvExpectedReturn.setText("0元");
						tvExpectedCredit.setText("0分");
					} else {
						// With remain "5000" an entry of "6000" shows the limit toast, but the
						// check still runs; remain "0" skips the toast.
						if (Double.parseDouble(money) > Double
								.parseDouble(remain)
								&& Double.parseDouble(remain) != 0) {
							showCenterToast("此标最多投" + remain);
						}
						load(money);
					}
					// A new KeyboardUtil is made just to close the keypad; the listener is passed
					// again.
					new KeyboardUtil(InvestProjectAction.this,
							InvestProjectAction.this, etInvestmentMoney,
							listener).hideKeyboard();
				}

			} else if (primaryCode == 4896) {

				// Drops the last character, so "1250" becomes "125", and the cursor is moved to
				// the end afterwards.
				if (etInvestmentMoney.getText().length() != 0) {
					etInvestmentMoney.setText(etInvestmentMoney.getText()
							.toString()
							.substring(0,
									etInvestmentMoney.getText().length() - 1));
				} else {
					// 判断内容是不是空
					if (TextUtils.isEmpty(etInvestmentMoney.getText().toString().trim())) {
						tvRed.setVisibility(View.VISIBLE);
						tvRed.setText("无可用红包");
						cbRed.setVisibility(View.GONE);
						use_coupons = "0";
					}
				}
				etInvestmentMoney
						.setSelection(etInvestmentMoney.getText().length());
			} else {
				// Inserts the key code as a character at the cursor, so code 48 inserts "0".
				editable.insert(start, Character.toString((char) primaryCode));
			}
		}
	};

	/**
	 * Encrypts "uid=…&bid=…&money=…" with AES and signs it with SHA1, but the map sends uid, bid
	 * and money in plain form with only the signature derived. If encryption throws, the signature
	 * is taken over the plain string.
	 */
	protected void load(String editable) {
		String param = "uid=" + uid + "&bid=" + bid + "&money=" + editable;
		Log.e("param", param);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = param.trim();
		Log.e("param", param);

		String sign = SHA1.sha1(param);
		Log.e("sign", sign);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		mMap.put("bid", bid);
		mMap.put("money", editable);
		// The progress dialog is dismissed in case 1 of handleMessage, which handles tag 1.
		showProgressDialog("");
		// 访问网络
		new AnalyzeJson(handler, "https://www.lending.example/api/app/invest_check", mMap, 1);
	}

	/**
	 * 加载新浪托管账户状态
	 * 
	 * @param uid
	 */
	private void load_sina_status(String uid) {
		// Same sign-and-send pattern as load over "uid=…", with tag 4, so the reply fills
		// mSinaStatusData.
		String param = "uid=" + uid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String sign = SHA1.sha1(param.trim());
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("sign", sign);
		new AnalyzeJson(handler,"https://www.lending.example/api/app/sina_status", mMap, 4);
	}
	
	/**
	 * 加载用户安全状态
	 */
	private void loadUserSafeInfo() {
		// Same pattern with tag 5; the reply becomes mUserSafeData, which the recharge branch also
		// requires.
		String param = "uid=" + uid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param2", param);
		String sign = SHA1.sha1(param.trim());
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		new AnalyzeJson(handler,"https://www.lending.example/api/app/safe_status", mMap, 5);
	}

	/**
	 * 加载个人账户信息
	 */
	private void loadUserAsset() {
		// Same pattern with tag 6; the reply sets accountMoney and the balance label.
		String param = "uid=" + uid;
		Log.e("param", param);
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		param = param.trim();
		Log.e("param", param);

		String sign = SHA1.sha1(param);
		Log.e("sign", sign);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		// 访问网络
		new AnalyzeJson(handler,"https://www.lending.example/api/app/user_active", mMap, 6);
	}


	/**
	 * Gson target for the invest-check reply: status, info and version, plus data as one object or
	 * datas as a list.
	 */
	public class InvestmentCheckData implements Serializable
	{

		private static final long serialVersionUID = 1L;
		public String status;
		public String info;
		public String version;
		public InvestmentCheckInfo data;
		public List<InvestmentCheckInfo> datas;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dismissProgressDialog();
			try
			{
				InvestmentCheckData mInvestmentCheckData = gson.fromJson(
						msg.obj.toString(),
						new TypeToken<InvestmentCheckData>()
						{
						}.getType());
				// Without a data block only the progress dialog is dismissed, and status, coupons
				// and labels keep their earlier values.
				if (mInvestmentCheckData.data != null)
				{
					tvExpectedReturn.setText(mInvestmentCheckData.data.getInterest() + "元");
					tvExpectedCredit.setText(mInvestmentCheckData.data.getIntegral() + "分");
					status = mInvestmentCheckData.status;
					// coupons_money is parsed as an integer further down. A value that is empty or
					// not a whole number throws NumberFormatException, which is caught after the
					// JsonSyntaxException handler.
					coupons_money = mInvestmentCheckData.data.getCoupons_money();
					
					//加息券
					
					rate_ticket = mInvestmentCheckData.data.rate_ticket;
					
					application.setRate_ticket(rate_ticket);
							
					
					// A non-empty ticket list shows cbCard; a null or empty list shows tvCard
					// instead.
					if (rate_ticket != null) {
						if (rate_ticket.size() > 0) {
							//有可用加息卡
							
							cbCard.setVisibility(View.VISIBLE);
							cbCard.setText("使用加息卡");
							tvCard.setVisibility(View.GONE);
						} else {
							//无可用加息卡
							
							cbCard.setVisibility(View.GONE);
							tvCard
									.setVisibility(View.VISIBLE);
						}
					} else {
						cbCard.setVisibility(View.GONE);
						tvCard.setVisibility(View.VISIBLE);
					}
				
					tvTrueMoney.setText(etInvestmentMoney.getText().toString()
							.trim() + "元");
					// The second setText overwrites the first, so the label shows the typed amount
					// minus the red-packet deduction, e.g. an entry of 1000 with coupons_money
					// "50" shows "950元". Integer.parseInt means a decimal entry such as "100.5"
					// throws here, and the NumberFormatException handler below ends the update.
					tvTrueMoney.setText(Integer.parseInt(etInvestmentMoney
							.getText().toString().trim())
							- Integer.valueOf(coupons_money) + "元");

					// A value of "0" turns off red-packet use, and a positive value turns it on
					// and ticks cbRed. Ticking fires onCheckedChanged, which recomputes
					// tvTrueMoney when the box was unticked.
					if (coupons_money.equals("0")) {
						tvRed.setVisibility(View.VISIBLE);
						tvRed.setText("无可用红包");
						cbRed.setVisibility(View.GONE);
						use_coupons = "0";
					}
					if (Integer.valueOf(coupons_money) > 0) {
						//有红包，选中状态
						llRed.setVisibility(View.VISIBLE);
						tvRed.setVisibility(View.GONE);
						cbRed.setVisibility(View.VISIBLE);
						cbRed.setChecked(true);
						cbRed.setText("使用红包抵扣" + coupons_money + "元");
						use_coupons = "1";
					}
				}
			}catch (JsonSyntaxException e)
			{
				InvestmentCheckData mInvestmentCheckData = gson.fromJson(
						msg.obj.toString().replace("[]", "{}"),
						new TypeToken<InvestmentCheckData>()
						{
						}.getType());
				Toast.makeText(this, mInvestmentCheckData.info, Toast.LENGTH_LONG).show();
				tvExpectedReturn.setText("0元");
				tvExpectedCredit.setText("0分");
				status = mInvestmentCheckData.status;
				coupons_money = mInvestmentCheckData.data.getCoupons_money();
			}catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			break;
		// Stores the reply for the recharge gate and on the application, and copies id_status when
		// data is present.
		case 4:
			mSinaStatusData = gson.fromJson(msg.obj.toString(),
					new TypeToken<PersonCenter.SinaStatusData>() {
					}.getType());
			if (mSinaStatusData.data != null) {
				this.id_status = mSinaStatusData.data.getId_status();
			}
			// 保存用户信息
			application.setSinaStatusDatas(mSinaStatusData);
			break;

		case 5:
			getStringFromSP("SpName",
					"SpUser_name");
			// 获取实例
			mUserSafeData = gson.fromJson(
					msg.obj.toString(),
					new TypeToken<UserSafeData>() {
					}.getType());

			break;

		case 6:
			// 获取实例
			AccountActivity.UserAssetData mUserAssetData = gson
					.fromJson(
							msg.obj.toString(),
							new TypeToken<AccountActivity.UserAssetData>() {
							}.getType());

			// The balance text is kept as given and shown with "元"; it is also what the recharge
			// screen receives.
			accountMoney = mUserAssetData.data.getBalance();
			investment_account_money
					.setText(accountMoney + "元");
			break;

		default:
			break;
		}
		return super.handleMessage(msg);
	}
	
	
	
	/**
	 * Only request 118, the rate-card picker, is handled. On RESULT_OK the picked card's rate is
	 * shown, for example "加息值：1.5%", and its ticket_id becomes rate_ticket_id.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 118:
			if (RESULT_OK == resultCode) {
				InvestmentCheckInfo.RateTicketBean rateBean = (InvestmentCheckInfo.RateTicketBean) data.getExtras().getSerializable("RateTicketBean");
				tvCard.setVisibility(View.GONE);
				cbCard.setText("加息值："+rateBean.rate+"%");
				rate_ticket_id = rateBean.ticket_id;
			}
			
			break;

		default:
			break;
		}
	}

	// 请求Edittext焦点和弹出软键盘
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int inputback = etInvestmentMoney.getInputType();
		new KeyboardUtil(this, this, etInvestmentMoney, listener)
				.showKeyboard();
		etInvestmentMoney.setInputType(inputback);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean isOpen = imm.isActive();
		if (isOpen) {
			AndroidUtils.hideSoftInputMethod(etInvestmentMoney);
		}
		investment.setVisibility(View.INVISIBLE);
		return false;
	}

	EditText etInvestmentMoney;

	/**
	 * Updated by each check reply; only "0" blocks the invest button.
	 */
	String status = "1";

	/**
	 * Written by the purchase request and read by StreamToString on the same worker thread.
	 */
	InputStream is = null;

	/**
	 * "1" means the purchase sends coupons_money as the deduction. It is set by cbRed and by the
	 * check reply, and cleared when the amount field empties.
	 */
	String use_coupons = "0";

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cbRed:
			if (isChecked) {
				use_coupons = "1";
				if (!TextUtils.isEmpty(coupons_money)
						&& Integer.valueOf(coupons_money) > 0) {
					tvTrueMoney.setText((Integer.parseInt(etInvestmentMoney
							.getText().toString().trim()) - Integer
							.parseInt(coupons_money)) + "元");
				}
			} else {
				use_coupons = "0";
				if (!TextUtils.isEmpty(coupons_money)
						&& Integer.valueOf(coupons_money) > 0) {
					tvTrueMoney.setText(Integer.parseInt(etInvestmentMoney
							.getText().toString().trim()) + "元");
				}
			}
			break;
			
		case R.id.cbCard:
			if (isChecked) {
				if (rate_ticket != null) {
					Intent tv2Intent = new Intent(this,
							HikeCardsDialog.class);
					startActivityForResult(tv2Intent, 118);
				}
			} else {
				rate_ticket_id = "0";
				tvCard.setVisibility(View.GONE);
				cbCard.setVisibility(View.VISIBLE);
				cbCard.setText("使用加息卡");
			}
			break;

		default:
			break;
		}
	}

}
