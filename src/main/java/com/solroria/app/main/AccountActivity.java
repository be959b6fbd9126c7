/*
 * Shows the signed-in user's account screen: balance, points, coupons, nickname, avatar, a
 * three-bar security rating and a VIP badge, with buttons that lead to other account screens. Each
 * loader encrypts and hashes "uid=..." into a sign, fills the shared mMap and starts an
 * AnalyzeJson request tagged with a message code. handleMessage reads the reply for that code and
 * updates the views and the status fields. onClick uses those fields to decide whether charge,
 * withdraw, VIP and savings go straight through or send the user to a setup screen first. onResume
 * and onActivityResult start the reloads.
 */
package com.solroria.app.main;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.account.AppointmentRecord;
import com.solroria.app.account.AuthenticationTrust;
import com.solroria.app.account.BonusActivity;
import com.solroria.app.account.CardBinding;
import com.solroria.app.account.InvestmentRecordActivity;
import com.solroria.app.account.LoginLog;
import com.solroria.app.account.MyCredit;
import com.solroria.app.account.MyPrize;
import com.solroria.app.account.MymessageActivity;
import com.solroria.app.account.SavingPot;
import com.solroria.app.account.TradePassword;
import com.solroria.app.assets.Assets;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.MyApplication;
import com.solroria.app.bean.BankInfo;
import com.solroria.app.bean.CommonBean;
import com.solroria.app.bean.UserAsset;
import com.solroria.app.main.bean.UserSafeData;
import com.solroria.app.money.CashMoneyActivity;
import com.solroria.app.money.ChargeMoneyActivity;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.personalcenter.PersonCenter;
import com.solroria.app.ratecard.RateCardActivity;
import com.solroria.app.sign.Sign;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.Loader;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.vip.VipActivity;
import com.solroria.app.vip.VipBean;
import com.solroria.app.vip.vipMoneyActivity;
import com.solroria.app.widget.RoundedImageView;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class AccountActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Gson target for the user_active reply; status "1" means success, and any other value makes
	 * handleMessage toast info.
	 */
	public class UserAssetData {

		public String info;
		public UserAsset data;
		public String status;
		public String version;
	}

	private TextView tvLeft,tvRight,tvTitle,tvNickname,tvVip,integral,coupons;

	private LinearLayout llAsset,llMessage,llInvest, llbonus, llIntegal,llMoneyPot,llAppointList,llPrize,llCard, Liperson;

	private TextView balance;

	private Button btnCharge, btnCashMoney;

	/**
	 * Scratch values shared by every loader: each load method overwrites param and sign before
	 * building its request, so a sign is only valid for the request built just after it.
	 */
	private String sign, param,uid;

	private Context context;

	private ImageView assetsimage,iv_sign;

	/**
	 * Raw balance string from the last asset reply, passed unchanged to the charge, withdraw and
	 * savings screens.
	 */
	private String accountMoney;

	/**
	 * Stays null until a get_bank_card reply arrives; the savings entry checks it before opening.
	 */
	private BankInfo bankInfo;

	private MyApplication application;

	private RoundedImageView ivImage;

	private TextView homepage_rank1, homepage_rank2, homepage_rank3, tv_safe;

	private LinearLayout login_log;

	private UserSafeData mUserSafeData;

    Button loginout;

	private Dialog exitDialog;

	private boolean hadIntercept;

	private static final String FRAGMENT_INDEX = "fragment_index";
	private final int FIRST_FRAGMENT = 0;
	private final int SECOND_FRAGMENT = 1;
	private final int THIRD_FRAGMENT = 2;
	/**
	 * Kept so the bank-binding branches of the charge and withdraw buttons can pass the user's
	 * real name on.
	 */
	private PersonCenter.SinaStatusData mSinaStatusData = null;
    
    private String bank_card;
    private boolean isPrepared;
	/**
	 * 是否是第一次加载
	 */
	private boolean mHasLoadedOnce;
	/**
	 * Numeric string from the status reply, "0" until then; charge and withdraw need a value of at
	 * least 2, and the security rating treats 1 or more as verified.
	 */
	private String id_status = "0";
	
	/**
	 * Both start as "0", so charge and withdraw ask for setup until a safe_status reply sets them
	 * to "1".
	 */
	private String bank_status = "0";
	private String deal_status = "0";
	private View view;
	
	private int mCurIndex = -1;
	
	/**
	 * Read as numbers by the badge logic and the VIP click handler; "0" means no VIP, and
	 * vip_overdue "1" marks an expired level.
	 */
	private String vip_level = "0";
	private String vip_overdue = "0";
	
	/**
	 * The layout is set directly in onCreate with setContentView instead.
	 */
	@Override
	protected int getContentViewID() {
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_homepage );
		context = AccountActivity.this;
		application = (MyApplication) context.getApplicationContext();
		
		initAccount();
		
		application.addActivity(this);
	}
	
	private void initAccount() {
		
		// May be empty; onResume and the click handlers then skip every network load that needs
		// it.
		uid = getStringFromSP("SpName", "SpUid");
		
		iv_sign = (ImageView) findViewById(R.id.img_sign);
		iv_sign.setOnClickListener(this);
		Liperson=(LinearLayout) findViewById(R.id.Liperson);
		Liperson.setOnClickListener(this);
		login_log = (LinearLayout) findViewById(R.id.account_login_log);

		loginout = (Button) findViewById(R.id.loginout_btn);
		loginout.setOnClickListener(this);

		login_log.setOnClickListener(this);

		balance = (TextView) findViewById(R.id.account_available_balance);
		integral = (TextView) findViewById(R.id.account_available_credit);
		coupons = (TextView) findViewById(R.id.account_available_bonus);

		btnCharge = (Button) findViewById(R.id.btn_charge);
		btnCharge.setOnClickListener(this);
		btnCashMoney = (Button) findViewById(R.id.btn_withdrawal);
		btnCashMoney.setOnClickListener(this);
		tvNickname = (TextView) findViewById(R.id.tvNickname);
		llAsset = (LinearLayout) findViewById(R.id.llAsset);
		llAsset.setOnClickListener(this);

		llbonus = (LinearLayout) findViewById(R.id.llbonus);
		llbonus.setOnClickListener(this);

		llInvest = (LinearLayout) findViewById(R.id.llInvest);
		llInvest.setOnClickListener(this);
		llIntegal = (LinearLayout) findViewById(R.id.llIntegal);
		llIntegal.setOnClickListener(this);
		llMoneyPot = (LinearLayout) findViewById(R.id.llMoneyPot);
		llMoneyPot.setOnClickListener(this);
		llMessage = (LinearLayout) findViewById(R.id.llMessage);
		llMessage.setOnClickListener(this);
		ivImage = (RoundedImageView) findViewById(R.id.ivImage);
		homepage_rank1 = (TextView) findViewById(R.id.homepage_rank1);
		homepage_rank2 = (TextView) findViewById(R.id.homepage_rank2);
		homepage_rank3 = (TextView) findViewById(R.id.homepage_rank3);
		tv_safe = (TextView) findViewById(R.id.tv_safe);
		tvLeft=(TextView) findViewById(R.id.tvback);
		tvLeft.setVisibility(View.GONE);
		tvTitle=(TextView) findViewById(R.id.all_title);
		tvTitle.setText("我的账户");
		tvVip=(TextView) findViewById(R.id.tvVip);
		tvVip.setOnClickListener(this);
		llAppointList=(LinearLayout) findViewById(R.id.llAppointList);
		llPrize=(LinearLayout) findViewById(R.id.llPrize);
		llPrize.setOnClickListener(this);
		llAppointList.setOnClickListener(this);
		llCard=(LinearLayout) findViewById(R.id.llCard);
		llCard.setOnClickListener(this);
		
		setText();

	}

	private void setText() {

	}

	/**
	 * Refreshes the balance, points and coupons; the sign is the SHA-1 of the trimmed AES
	 * ciphertext of "uid=<uid>", so for uid 42 the text "uid=42" is encrypted and that ciphertext
	 * is hashed.
	 */
	private void load() {

		param = "uid=" + uid;
		Log.e("param", param);

		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		param = param.trim();
		Log.e("param", param);
		sign = SHA1.sha1(param);
		Log.e("sign", sign);

		loadUserAssetData();

	}

	/**
	 * Sends the plain uid together with the sign from load(), so it must run right after load()
	 * has set sign.
	 */
	private void loadUserAssetData() {
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		showProgressDialog("");
		// Tag 1 makes the reply arrive in case 1 of handleMessage, which also closes the progress
		// dialog opened above.
		new AnalyzeJson(handler, "https://www.lender.example/api/app/user_active", mMap, 1);
	}



	/**
	 * Same signing as load(), but the reply is tagged 4 and sets id_status, status and the stored
	 * real name.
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
		new AnalyzeJson(handler, "https://www.lender.example/api/app/sina_status", mMap, 4);
	}

	/**
	 * 获取用户银行卡信息：
	 */
	private void loadBank_card() {
		// Unlike load(), this signer also strips whitespace from the ciphertext with replaceBlank
		// before hashing; the reply comes back as message 3.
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

		new AnalyzeJson(handler, "https://www.lender.example/api/app/get_bank_card", mMap, 3);
	}

	/**
	 * Fetches nickname, avatar path and the bank, deal and email flags; the reply arrives as
	 * message 5 and drives the security rating.
	 */
	private void loadUserSafeInfo() {
		param = "uid=" + uid;
		try {
			AES aes = new AES();
			param = aes.encrypt(param);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param2", param);
		param = param.trim();
		sign = SHA1.sha1(param);
		mMap.clear();
		mMap.put("sign", sign);
		mMap.put("uid", uid);
		new AnalyzeJson(handler, "https://www.lender.example/api/app/safe_status", mMap, 5);
	}
	//请求vip信息
	public void load_Vip_Info(String uid){
		// Uses local param and sign so the shared fields stay untouched; no progress dialog is
		// shown, although case 7 still dismisses one.
		String param = "uid=" + uid;
		AES aes = new AES();
		String sign = SHA1.sha1(aes.encrypt(param).trim());
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("sign", sign);
		new AnalyzeJson(handler, "https://www.lender.example/api/app/vip_info", mMap, 7);
	}
	//升级，续费vip
	public void load_Vip_Renewal(String uid, String duration, String type) {
		// The sign covers all three fields in this order, so changing the order or format of the
		// query string changes the hash; "+60 day" and "2" come from the VIP click handler.
		String param = "uid=" + uid + "&duration=" + duration + "&type=" + type;
		AES aes = new AES();
		String sign = SHA1.sha1(StringUtils.replaceBlank(aes.encrypt(param)).trim());
		Log.e("tag", sign);
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("duration", duration);
		mMap.put("type", type);
		mMap.put("sign", sign);
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.lender.example/api/app/vip_renewal", mMap, 8);
	}

	/**
	 * Dispatches on the tag each request was started with: 1, 3, 4, 5, 7 and 8 are server replies,
	 * while 2 and 6 are internal triggers that start the bank and safe-info loads.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dismissProgressDialog();
			Type type = new TypeToken<UserAssetData>() {
			}.getType();
			// Balance, integral and coupons are parsed as doubles before formatting, so a
			// non-numeric value throws here; the raw balance is also saved to preferences for
			// other screens.
			UserAssetData mUserAssetData = gson.fromJson(msg.obj.toString(),type);
			if (mUserAssetData.data != null) {
			accountMoney = mUserAssetData.data.getBalance();
			balance.setText(StringUtils.decimal(Double.valueOf(Double.parseDouble(mUserAssetData.data.getBalance()))));
			saveStringToSp("SpName", "spmymoney_string", mUserAssetData.data.getBalance());
			integral.setText(StringUtils.decimal(Double.valueOf(Double.parseDouble(mUserAssetData.data.getIntegral()))));
			coupons.setText(StringUtils.decimal(Double.valueOf(Double.parseDouble(mUserAssetData.data.getCoupons()))));
			}
			// The toast shows even when data was present, whenever status is not "1".
			if(!mUserAssetData.status.equals("1")){
				Toast.makeText(context, mUserAssetData.info, Toast.LENGTH_LONG).show();
			}
			break;
		// Sent by onResume and by the savings entry when bankInfo is still null.
		case 2:
			if (!TextUtils.isEmpty(uid)) {
				loadBank_card();
			}
			break;

		// The parsed bank info is kept here for the savings entry and also handed to the
		// application object.
		case 3:
			bankInfo = gson.fromJson(msg.obj.toString(),
					BankInfo.class);
			application.setBankInfos(bankInfo);
			break;
		// Also overwrites the status field that gates charge and withdraw, and stores the real
		// name under "spreal_name".
		case 4:
			Type type2 = new TypeToken<PersonCenter.SinaStatusData>() {
			}.getType();
			mSinaStatusData = gson.fromJson(msg.obj.toString(),
					type2);
			id_status = mSinaStatusData.data.getId_status();
			status = mSinaStatusData.status;
			String real_name = mSinaStatusData.data.getReal_name();
			saveStringToSp("SpName", "spreal_name", real_name);
			application.setSinaStatusDatas(mSinaStatusData);
			break;

		// Stored user name used as the nickname when the reply has none.
		case 5:
			String name = getStringFromSP("SpName", "SpUser_name");

			try {

				Type type1 = new TypeToken<UserSafeData>() {
				}.getType();

				// Parsing and the rating are wrapped in one try, so a malformed reply leaves the
				// previous views and flags in place.
				mUserSafeData = gson.fromJson(msg.obj.toString(), type1);
				bank_status = mUserSafeData.data.bank_status;
				deal_status = mUserSafeData.data.deal_status;
				if (!TextUtils.isEmpty(mUserSafeData.data.nick_name)) {
					tvNickname.setText(mUserSafeData.data.nick_name);
				}else {
					tvNickname.setText(name);
				}
				
				String photo = mUserSafeData.data.user_head;
				// A non-empty path is appended to the site root and loaded into the round avatar;
				// otherwise the default figure is shown.
				if (!TextUtils.isEmpty(photo)) {
					Loader.getInstance().init("https://www.lender.example/" + photo,
							ivImage, null);
				} else {
					ivImage.setImageResource(R.drawable.center_man);
				}
				// Three checks decide the rating: deal_status "1", email_status "1" and id_status
				// at least 1. All three give the top label with three lit bars, exactly two give
				// the middle label with two bars, none gives the low label with no bars. For
				// example deal "1", email "0" and id_status "2" meet two checks and give the
				// middle label.
				if (mUserSafeData.data.deal_status.equals("1")
						&& mUserSafeData.data.email_status.equals("1")
						&& Integer.valueOf(id_status) >= 1) {
					tv_safe.setText("高");
					homepage_rank1
							.setBackgroundResource(R.color.homepage_rank_bg1);
					homepage_rank2
							.setBackgroundResource(R.color.homepage_rank_bg1);
					homepage_rank3
							.setBackgroundResource(R.color.homepage_rank_bg1);
				} else if ((mUserSafeData.data.deal_status.equals("1")
						&& mUserSafeData.data.email_status.equals("1") && Integer
						.valueOf(id_status) < 1)
						|| (mUserSafeData.data.deal_status.equals("1")
								&& !mUserSafeData.data.email_status
										.equals("1") && Integer
								.valueOf(id_status) >= 1)
						|| (!mUserSafeData.data.deal_status.equals("1")
								&& mUserSafeData.data.email_status.equals("1") && Integer
								.valueOf(id_status) >= 1)) {
					tv_safe.setText("中");
					homepage_rank1
							.setBackgroundResource(R.color.homepage_rank_bg1);
					homepage_rank2
							.setBackgroundResource(R.color.homepage_rank_bg1);
					homepage_rank3
							.setBackgroundResource(R.color.homepage_rank_bg2);
				} else if (!mUserSafeData.data.deal_status.equals("1")
						&& !mUserSafeData.data.email_status.equals("1")
						&& Integer.valueOf(id_status) < 1) {
					tv_safe.setText("低");
					homepage_rank1
							.setBackgroundResource(R.color.homepage_rank_bg2);
					homepage_rank2
							.setBackgroundResource(R.color.homepage_rank_bg2);
					homepage_rank3
							.setBackgroundResource(R.color.homepage_rank_bg2);
				} else {
					// Reached when exactly one check passes: the low label with one lit bar.
					tv_safe.setText("低");
					homepage_rank1
							.setBackgroundResource(R.color.homepage_rank_bg1);
					homepage_rank2
							.setBackgroundResource(R.color.homepage_rank_bg2);
					homepage_rank3
							.setBackgroundResource(R.color.homepage_rank_bg2);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			break;

		case 6:
			loadUserSafeInfo();
			break;
		//VIP信息
		case 7:
			dismissProgressDialog();
			try {
				VipBean vipBean= gson.fromJson(msg.obj.toString(),VipBean.class);
				// Integer.valueOf throws on a non-numeric level, and the catch below then leaves
				// the badge as it was.
				vip_level=vipBean.data.vip_level;
				vip_overdue=vipBean.data.vip_overdue;
				int level=Integer.valueOf(vip_level);
				// Order matters: level "0" shows the join badge, any positive level with
				// vip_overdue "1" shows the renew badge before its own level is checked, and
				// levels 1 to 6 get their own drawable; any other level leaves the background
				// unchanged.
				if (vip_level.equals("0")) {
					tvVip.setBackgroundResource(R.drawable.vip_ok);
				} else if (Integer.valueOf(vip_level) > 0&&vip_overdue.equals("1")) {
					tvVip.setBackgroundResource(R.drawable.vip_money);
				}else if (level==1) {
					tvVip.setBackgroundResource(R.drawable.vip1);
				}else if (level==2) {
					tvVip.setBackgroundResource(R.drawable.vip2);		
				}else if (level==3) {
					tvVip.setBackgroundResource(R.drawable.vip3);			
				}else if (level==4) {
					tvVip.setBackgroundResource(R.drawable.vip4);	
				}else if (level==5) {
					tvVip.setBackgroundResource(R.drawable.vip5);	
				}else if (level==6) {
					tvVip.setBackgroundResource(R.drawable.vip6);	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			break;
		//VIP申请
		case 8:
			dismissProgressDialog();
			CommonBean commonBean= gson.fromJson(msg.obj.toString(), CommonBean.class);
			// On success the badge is set to level 1 at once and VipActivity opens with request
			// 117, whose result reloads the real VIP info.
			if (commonBean.ok()) {
				tvVip.setBackgroundResource(R.drawable.vip1);
				Intent intent=new Intent(context, VipActivity.class);
				intent.putExtra("left_title_string", "我的账户");
				startActivityForResult(intent, 117);
			}
			showShortToast(commonBean.info);
			break;
		}
		return super.handleMessage(msg);
	}
	
	

	/**
	 * Most rows simply open their screen; charge, withdraw, VIP and savings first check the status
	 * fields loaded earlier.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The sign-in text view gets this id and listener in onResume.
		case R.id.bianji:
			Intent intent = new Intent();
			intent.setClass(context, Sign.class);
			startActivity(intent);

			break;
		case R.id.Liperson:
			Intent intent1 = new Intent(context,PersonCenter.class);
			startActivityForResult(intent1, 106);
			break;
		case R.id.tvVip:
			if(AndroidUtils.checkNet(context)){
				// Level "0" requests a 60-day renewal of type 2, an overdue level opens the
				// payment screen with request 116, and any other level opens the VIP page without
				// waiting for a result.
				if (vip_level.equals("0")) {
					if (!TextUtils.isEmpty(uid)) {
						load_Vip_Renewal(uid, "+60 day", "2");
					}
				} else if (Integer.valueOf(vip_level) > 0&&vip_overdue.equals("1")) {
					Intent intentx=new Intent(context,vipMoneyActivity.class);
					intentx.putExtra("left_title_string", "我的账户");
					startActivityForResult(intentx, 116);
				}else {
					Intent intentx=new Intent(context,VipActivity.class);
					intentx.putExtra("left_title_string", "我的账户");
					startActivity(intentx);
				}
			}else {
				Toast.makeText(context, R.string.NoSignalException, Toast.LENGTH_LONG).show();
			}
			
			break;
		// Checked in this order: status "1", id_status at least 2, a bound bank card, then a trade
		// password. The first failing step toasts and opens its setup screen with request 106. If
		// nothing fails, ChargeMoneyActivity opens with request 104.
		case R.id.btn_charge:
			if (status.equals("1")) {

				// parseInt throws if id_status is not numeric.
				int level = Integer.parseInt(id_status);
				if (level >= 2) {
					if (bank_status.equals("1")) {
						if (deal_status.equals("1")) {
							Intent intents = new Intent(context,
									ChargeMoneyActivity.class);
							intents.putExtra("accountMoney", accountMoney);
							intents.putExtra("chargetitle_string", "我的账户");
							startActivityForResult(intents, 104);
						} else {
							Toast.makeText(context, "请先去设置交易密码", Toast.LENGTH_LONG)
									.show();
							Intent intenta = new Intent(context,
									TradePassword.class);

							intenta.putExtra("charge", "charge");
							intenta.putExtra(
									"com.solroria.app.account.MyCredit", "我的账户");

							startActivityForResult(intenta, 106);
						}
					} else {
						Toast.makeText(context, "请先去绑定银行卡", Toast.LENGTH_LONG)
								.show();
						Intent intenta = new Intent(context, CardBinding.class);

						intenta.putExtra("charge", "charge");
						intenta.putExtra("com.solroria.app.account.MyCredit",
								"我的账户");
						intenta.putExtra("deal_status", deal_status);
						intenta.putExtra("name",
								mSinaStatusData.data.getReal_name());
						startActivityForResult(intenta, 106);
					}

				} else {
					Toast.makeText(context, "请先开新浪通资金托管", Toast.LENGTH_LONG)
							.show();
					Intent intenta = new Intent(context,
							AuthenticationTrust.class);

					intenta.putExtra("charge", "charge");
					intenta.putExtra("deal_status", deal_status);
					intenta.putExtra("com.solroria.app.account.MyCredit", "我的账户");
					startActivityForResult(intenta, 106);
				}
			}
			break;
		// The same gate and setup screens as the charge button, ending at CashMoneyActivity with
		// request 104.
		case R.id.btn_withdrawal:
			if (status.equals("1")) {

				int level = Integer.parseInt(id_status);
				if (level >= 2) {
					if (bank_status.equals("1")) {
						if (deal_status.equals("1")) {
							Intent intents = new Intent(context,
									CashMoneyActivity.class);
							intents.putExtra("accountMoney", accountMoney);
							intents.putExtra("cash_string", "我的账户");
							startActivityForResult(intents, 104);
						} else {
							Toast.makeText(context, "请先去设置交易密码", Toast.LENGTH_LONG)
									.show();
							Intent intenta = new Intent(context,
									TradePassword.class);

							intenta.putExtra("charge", "charge");
							intenta.putExtra(
									"com.solroria.app.account.MyCredit", "我的账户");

							startActivityForResult(intenta, 106);
						}
					} else {
						Toast.makeText(context, "请先去绑定银行卡", Toast.LENGTH_LONG)
								.show();
						Intent intenta = new Intent(context, CardBinding.class);

						intenta.putExtra("charge", "charge");
						intenta.putExtra("com.solroria.app.account.MyCredit",
								"我的账户");
						intenta.putExtra("deal_status", deal_status);
						intenta.putExtra("name",
								mSinaStatusData.data.getReal_name());
						startActivityForResult(intenta, 106);
					}

				} else {
					Toast.makeText(context, "请先开新浪通资金托管", Toast.LENGTH_LONG)
							.show();
					Intent intenta = new Intent(context,
							AuthenticationTrust.class);

					intenta.putExtra("charge", "charge");
					intenta.putExtra("deal_status", deal_status);
					intenta.putExtra("com.solroria.app.account.MyCredit", "我的账户");
					startActivityForResult(intenta, 106);
				}
			}
			break;
		case R.id.llAsset:
			Intent intenta = new Intent(context, Assets.class);
			startActivity(intenta);
			break;
		case R.id.llMoneyPot:
			if(AndroidUtils.checkNet(context)){
				// With no bank info yet, this triggers the bank load and leaves, so the screen
				// only opens on a later tap after message 3 has set bankInfo.
				if (bankInfo == null) {
					handler.sendMessage(handler.obtainMessage(2));
					break;
				}
				Intent intentaa = new Intent(context, SavingPot.class);
				intentaa.putExtra("sina_status", id_status);
				intentaa.putExtra("bank_info_status", bankInfo.status);
				intentaa.putExtra("bank_info_no", bankInfo.data.bank_account_no);
				intentaa.putExtra("accountMoney", accountMoney);
				startActivity(intentaa);
			}else {
				Toast.makeText(context, R.string.NoSignalException, Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.llIntegal:
			Intent intentb = new Intent(context, MyCredit.class);
			startActivityForResult(intentb, 108);
			break;
		case R.id.llInvest:
			Intent intentc = new Intent(context,
					InvestmentRecordActivity.class);
			startActivity(intentc);

			break;
		case R.id.llCard:
			Intent intent6 = new Intent( context,
					RateCardActivity.class);
			startActivity(intent6);

			break;
			case R.id.llPrize:
				Intent intent7 = new Intent();
				intent7.setClass(context, MyPrize.class);

				startActivity(intent7);
				break;
		case R.id.llAppointList:
			Intent intent8 = new Intent(context, AppointmentRecord.class);
			startActivity(intent8);
			break;
		case R.id.llbonus:
			Intent intentx = new Intent(context, BonusActivity.class);
			startActivity(intentx);
			break;
		case R.id.llMessage:
			Intent intent2 = new Intent(context, MymessageActivity.class);
			startActivity(intent2);

			break;
		case R.id.account_login_log:
			Intent intentLog = new Intent();
			intentLog.setClass(context, LoginLog.class);
			startActivity(intentLog);
			break;
		}

	}

	/**
	 * Only RESULT_OK (-1) results start reloads; other result codes skip both the switch and the
	 * super call.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (-1 == resultCode) {

			switch (requestCode) {
			// 充值提现
			case 104:
				// After a charge or withdrawal, the balance is reloaded 200 ms later instead of at
				// once.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 更新用户可用资产
						load();
					}
				}, 200);
				break;
			case 105:
				load();
				break;
			// After any setup screen, assets, status and safe info are reloaded so the charge and
			// withdraw gates see the new flags.
			case 106:
				if (!TextUtils.isEmpty(uid)) {
					load();
					load_sina_status(uid);
					handler.sendMessage(handler.obtainMessage(6));
				}

				break;

			case 108:
				load();
				break;

			// Both VIP request codes only refresh the badge.
			case 116:
				load_Vip_Info(uid);
				break;
			case 117:
				load_Vip_Info(uid);
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Starts as "1" and is replaced by the status of each reply to load_sina_status; charge and
	 * withdraw do nothing unless it is "1".
	 */
	String status = "1";

	
	/**
	 * Reads uid again each time, loads VIP info at once, and with a network posts the four other
	 * loads 100 ms apart: assets, status, safe info through message 6, then bank card through
	 * message 2.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.i("accountFragment", "onResume");

		uid = getStringFromSP("SpName", "SpUid");

		if (!TextUtils.isEmpty(uid)) {
			load_Vip_Info(uid);
		}

		if (AndroidUtils.checkNet(context)) {

			if (!TextUtils.isEmpty(uid)) {
				// Each loader clears and refills the shared mMap and sign, and these posts start
				// them one after another rather than in a single pass.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						load();
					}
				}, 100);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						load_sina_status(uid);
					}
				}, 200);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendMessage(handler.obtainMessage(6));
					}
				}, 300);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						handler.sendMessage(handler.obtainMessage(2));
					}
				}, 400);
			}

		} else {
			Toast.makeText(context, R.string.NoSignalException, Toast.LENGTH_LONG).show();
		}
		// The title-bar view becomes the sign-in button only for a signed-in user; its click opens
		// Sign.
		if(!TextUtils.isEmpty(uid)){
			tvRight = (TextView) findViewById(R.id.bianji);
			tvRight.setBackgroundResource(R.drawable.white_empty_box);
			tvRight.setText("签到");
			tvRight.setPadding(8, 2, 8, 2);
			tvRight.setOnClickListener(this);
		}

	}

	@Override
	protected void initWidget() {
		
	}

	@Override
	protected void initData() {
	}
	
}
