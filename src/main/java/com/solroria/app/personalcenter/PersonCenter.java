/*
 * Shows the signed-in user's account and security center: status rows for identity verification,
 * nickname, trade password, gesture, bank card and email, plus a profile photo and logout. Loading
 * starts with handler message 3, which, when a uid is stored, sends two signed requests whose
 * replies come back as messages 1 and 2 and fill the status fields and labels. The stored statuses
 * then decide in onClick which screen each row opens. Changing the photo runs capture or pick,
 * crop, upload and a save request whose reply, message 4, shows the new image.
 */
package com.solroria.app.personalcenter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.account.AuthenticationTrust;
import com.solroria.app.account.CardBinding;
import com.solroria.app.account.Gesture;
import com.solroria.app.account.LoginPassword;
import com.solroria.app.account.MailBinding;
import com.solroria.app.account.NickName;
import com.solroria.app.account.TradePassword;
import com.solroria.app.account.UpdatePwdActivity;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.base.Constants;
import com.solroria.app.main.MainActivity;
import com.solroria.app.main.bean.UserSafeData;
import com.solroria.app.net.AnalyzeJson;
import com.solroria.app.util.AES;
import com.solroria.app.util.AndroidUtils;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.Imageutil;
import com.solroria.app.util.Loader;
import com.solroria.app.util.SHA1;
import com.solroria.app.util.StringUtils;
import com.solroria.app.widget.RoundedImageView;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.lang.reflect.Type;

import org.apache.http.Header;

public class PersonCenter extends BaseActivity implements OnClickListener {
	RelativeLayout basic_info, login_password, trade_password, gesture,
			card_binding, nickname, photo, authentication, mail_binding;
	private LinearLayout profile_photo;
	TextView sinaStatus, cancel, tvNickname, tvCardBinding, tvTradePwdName,
			tv_gesture_password_modify, tvMailBinding, tv_cellphone;
	Button loginout;
	/**
	 * Encrypted request strings (param fields) and their SHA-1 signatures (sign fields) are
	 * rebuilt before each request; realname comes from the message 1 reply and is passed on to the
	 * card binding screen.
	 */
	String uid, param1, param2, sign1, sign2, realname,param3,sign3;
	private TextView alltitle;
	/**
	 * Stays "0" until the message 2 reply arrives, so a tap on the trade password row before then
	 * opens the setup screen.
	 */
	private String deal_status = "0";// Deal status(0为设置交易密码，1为修改交易密码)
	private String email_status = "0";// EMAIL status(0为设置EMAIL地址，1为修改EMAIL地址)
	// 昵称状态(0为设置昵称，1为修改昵称)
	private String nick_status = "0";
	private String user_email,bank_status;
	// 认证状态
	private String id_status = "0";
	private UserSafeData mUserSafeData;
	private RoundedImageView img_person_center_profile;
	private String user_head;
	private AlertDialog alert;
	private TextView tv_takephoto;
	private TextView tv_choosepic;
	private TextView tv_cancel;
	private Bitmap bmp;
	private File mFile;
	private Uri selectedImageUri;
	private File headFile;
	/**
	 * Set to 1 before the photo dialog opens; the camera and gallery results crop only when it is
	 * not 2.
	 */
	private int getPhotoIcon = 1;
	private Uri uri;
	/**
	 * Upload source file; its name matches the image.png that the crop result is saved under.
	 */
	String path = Constants.path + "/image.png";
	private String img_path;
	private Dialog exitDialog;
	private String email;
	RelativeLayout llAddress;
	@Override
	protected int getContentViewID() {
		return R.layout.person_center;
	}

	@Override
	public void onClick(View v) {
		// One intent is built per click; rows that need extras or a request code add them below.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tvback:// 我的账户
			// Returns RESULT_OK to the screen that started this one.
			setResult(RESULT_OK);
			this.finish();
			break;
		case R.id.loginout_btn:// 退出
			// The dialog from DialogUtils.showPay is reused as a yes/no prompt: btn_Ok becomes the
			// "no" button that only closes it, and btnKan the "yes" button that logs out.
			exitDialog = DialogUtils.showPay(this);
			TextView tvMsg = (TextView) exitDialog.findViewById(R.id.tvMsg);
			tvMsg.setText("确认退出？");
			Button btnok = (Button) exitDialog.findViewById(R.id.btn_Ok);
			btnok.setText("否");
			btnok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					exitDialog.dismiss();
				}
			});

			Button btnYes = (Button) exitDialog.findViewById(R.id.btnKan);
			btnYes.setText("是");
			btnYes.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					exitDialog.dismiss();
					// Opens MainActivity, then clears the login flag, uid and cached head icon in
					// the SpName preferences and sets both exit markers to "1" before finishing
					// and calling exitApp.
					Intent loginOut = new Intent();
					loginOut.setClass(PersonCenter.this, MainActivity.class);
					startActivity(loginOut);
					saveStringToSp("SpName", "sp_exit", "1");
					saveBooleanToSp("SpName", "SpIsLogin", false);
					saveStringToSp("SpName", "SpUid", "");
					saveStringToSp("SpName", "spheadicon_string", "");
					saveStringToSp("SpName", "splogin_exit", "1");
					finish();
					AndroidUtils.exitApp(PersonCenter.this);
				}
			});
			break;
		case R.id.layout_person_center_trust:
			intent.setClass(this, AuthenticationTrust.class);
			intent.putExtra("com.solroria.app.account.MyCredit", "个人中心");
			// Request 102: a RESULT_OK return re-sends the verification status request.
			startActivityForResult(intent, 102);
			break;
		case R.id.layout_person_center_card_binding:

			// id_status must parse to 2 or more: "1" shows the toast while "2" opens binding. An
			// empty value counts as unverified, and the check short-circuits before parsing it.
			if (TextUtils.isEmpty(id_status) || Integer.valueOf(id_status) < 2) {
				Toast.makeText(this, "请先开通资金托管认证", Toast.LENGTH_LONG).show();
			} else {
				intent.setClass(this, CardBinding.class);
				intent.putExtra("name", realname);
				intent.putExtra("com.solroria.app.account.MyCredit", "个人中心");
				intent.putExtra("title", "个人中心");
				// Request 103: a RESULT_OK return reloads the safety status.
				startActivityForResult(intent, 103);
			}
			break;
		case R.id.layout_person_center_profile_photo:// 头像
			getPhotoIcon = 1;
			showPopDialog();
			break;
		case R.id.layout_person_center_nickname:
			// Only an unset nickname ("0") can be edited here; any other status makes the row do
			// nothing.
			if (nick_status.equals("0")) {
				intent.setClass(this, NickName.class);
				intent.putExtra("com.solroria.app.account.MyCredit", "个人中心");
				startActivity(intent);
			}
			break;
		case R.id.layout_person_center_basic_info:
			intent.setClass(this, BasicInfo.class);
			intent.putExtra("com.solroria.app.account.MyCredit", "个人中心");
			startActivity(intent);
			break;
		case R.id.layout_person_center_login_password:
			intent.setClass(this, LoginPassword.class);
			startActivity(intent);
			break;
		case R.id.layout_person_center_trade_password:
			// 判断交易密码设置状态
			if (deal_status.equals("0")) {
				Intent tradePwdViewIntent = new Intent(this,TradePassword.class);
				tradePwdViewIntent.putExtra("com.solroria.app.account.MyCredit", "个人中心");
				startActivity(tradePwdViewIntent);
			} else {
				// Any status other than "0" means a trade password exists, so the change-password
				// screen opens instead.
				Intent updatepwd = new Intent(PersonCenter.this,
						UpdatePwdActivity.class);
				updatepwd.putExtra("com.solroria.app.account.MyCredit","个人中心");
				startActivity(updatepwd);
			}
			break;
		case R.id.layout_person_center_gesture:
			intent.setClass(this, Gesture.class);
			intent.putExtra("left_title_string", "个人中心");
			// Request 107: on RESULT_OK the gesture label is re-read from preferences.
			startActivityForResult(intent, 107);
			break;
		case R.id.layout_person_center_mail_binding:
			// Status "1" goes to the change screen with no extras; otherwise the binding screen
			// gets type1 "1" with the stored address when one exists, or "0" when none does.
			if (email_status.equals("1")) {
				intent.setClass(PersonCenter.this, EmailChageActivity.class);
			} else {
				intent.setClass(PersonCenter.this, MailBinding.class);
			}
			String type = "";
			if (email_status
					.equals("0")&&!TextUtils.isEmpty(user_email)) {
				type="1";
				intent.putExtra("type1", type);
				intent.putExtra("emailnumber", user_email);
			}else if(email_status
					.equals("0") && TextUtils.isEmpty(user_email)){
				type="0";
				intent.putExtra("type1", type);
			}
			startActivity(intent);
			break;
		case R.id.llAddress:
			intent = new Intent(PersonCenter.this,
			ReceiveAddrActivity.class);
			intent.putExtra("left_title_string", "个人中心");
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void initWidget() {
		// The stored uid drives every request; when it is empty, message 3 loads nothing.
		uid = getStringFromSP("SpName", "SpUid");
		alltitle = (TextView) findViewById(R.id.all_title);
		alltitle.setText("个人中心");
		cancel = (TextView) findViewById(R.id.tvback);// 我的账户
		cancel.setText("我的账户");
		cancel.setOnClickListener(this);
		sinaStatus = (TextView) findViewById(R.id.tv_authentication_info);// 待认证
		tvNickname = (TextView) findViewById(R.id.tv_nickname);// 昵称
		tvCardBinding = (TextView) findViewById(R.id.tv_card_binding);// 卡绑定
		tvMailBinding = (TextView) findViewById(R.id.tvemailtext);// 绑定邮箱文本提示
		authentication = (RelativeLayout) findViewById(R.id.layout_person_center_trust);// 信任认证
		authentication.setOnClickListener(this);
		nickname = (RelativeLayout) findViewById(R.id.layout_person_center_nickname);// 昵称
		nickname.setOnClickListener(this);
		basic_info = (RelativeLayout) findViewById(R.id.layout_person_center_basic_info);// 基本信息
		basic_info.setOnClickListener(this);
		login_password = (RelativeLayout) findViewById(R.id.layout_person_center_login_password);// 登录密码
		login_password.setOnClickListener(this);
		trade_password = (RelativeLayout) findViewById(R.id.layout_person_center_trade_password);// 交易密码
		trade_password.setOnClickListener(this);
		gesture = (RelativeLayout) findViewById(R.id.layout_person_center_gesture);// 手势密码
		gesture.setOnClickListener(this);
		card_binding = (RelativeLayout) findViewById(R.id.layout_person_center_card_binding);// 银行卡绑定
		card_binding.setOnClickListener(this);
		mail_binding = (RelativeLayout) findViewById(R.id.layout_person_center_mail_binding);// 邮箱绑定
		mail_binding.setOnClickListener(this);
		profile_photo = (LinearLayout) findViewById(R.id.layout_person_center_profile_photo);// 头像
		profile_photo.setOnClickListener(this);
		img_person_center_profile = (RoundedImageView) findViewById(R.id.ivImage);
		tv_cellphone = (TextView) findViewById(R.id.tv_cellphone);
		tvTradePwdName = (TextView) findViewById(R.id.tv_trade_password_modify);
		tv_gesture_password_modify = (TextView) findViewById(R.id.tv_gesture_password_modify);
		loginout = (Button) findViewById(R.id.loginout_btn);
		loginout.setOnClickListener(this);
		llAddress = (RelativeLayout) findViewById(R.id.llAddress);
		llAddress.setOnClickListener(this);
		// Message 3 starts both status requests once the views they update are bound.
		handler.sendMessage(handler.obtainMessage(3));
		createPhotoDir();
		myApplication.addActivity(this);
	}

	@Override
	protected void onResume() {
		// Resending message 3 refreshes status each time the screen returns to the front; the
		// gesture label is read from preferences because the status replies do not carry it.
		handler.sendMessage(handler.obtainMessage(3));
		String set_gesture = getStringFromSP("SpName", "spset_gesture");
		if (!TextUtils.isEmpty(set_gesture)) {
			tv_gesture_password_modify.setText("已开启");
		} else {
			tv_gesture_password_modify.setText("未开启");
		}
		super.onResume();
	}

	
	
	
	/**
	 * 加载用户安全中心数据
	 */
	private void loadUserSafeInfo() {
		// Builds the plain query "uid=<uid>", AES-encrypts it and signs the trimmed ciphertext
		// with SHA-1; the server gets the signature plus the plain uid, not the ciphertext.
		param2 = "uid=" + uid;
		try {
			AES aes = new AES();
			param2 = aes.encrypt(param2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param2", param2);
		param2 = param2.trim();
		sign2 = SHA1.sha1(param2);
		// The request goes out only with a uid; the signature is built either way.
		if (uid != null) {
			loadUserSafeData();
		}
	}

	/**
	 * 加载用户安全中心数据
	 */
	private void loadUserSafeData() {
		// mMap is shared by every request in this class, so it is cleared before the fields are
		// added.
		mMap.clear();
		mMap.put("sign", sign2);
		mMap.put("uid", uid);
		// The final 2 matches case 2 of handleMessage, which parses the reply as UserSafeData.
		new AnalyzeJson(handler, "https://www.service.example/api/app/safe_status", mMap, 2);
	}

	/**
	 * 加载新浪信息
	 */
	private void loadSinaInfo() {
		// Same encrypt-then-sign steps as loadUserSafeInfo but with no uid check; its only caller
		// is message 3, which tests uid first.
		param1 = "uid=" + uid;
		try {
			AES aes = new AES();
			param1 = aes.encrypt(param1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param1);
		param1 = param1.trim();
		sign1 = SHA1.sha1(param1);
		loadSinaData();
	}

	/**
	 * 加载新浪数据
	 */
	private void loadSinaData() {
		mMap.clear();
		mMap.put("sign", sign1);
		mMap.put("uid", uid);
		// The progress dialog opened here is closed when case 1 of handleMessage runs.
		showProgressDialog("");
		new AnalyzeJson(handler, "https://www.service.example/api/app/sina_status", mMap, 1);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Gson target for the message 1 reply; status "1" marks success and any other value shows info
	 * as a toast.
	 */
	public class SinaStatusData implements Serializable {
		private static final long serialVersionUID = -4743861821444738986L;
		public String status;
		public String info;
		public String version;
		public SinaAuthBean.AuthData data;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			dismissProgressDialog();
			Type type1 = new TypeToken<SinaStatusData>() {
			}.getType();
			SinaStatusData mSinaStatusData = gson.fromJson(msg.obj.toString(),
					type1);
			// realname and id_status are updated and the real name saved only when data is
			// present; the label stays as it was when id_status is empty.
			if (mSinaStatusData.data != null) {
				realname = mSinaStatusData.data.getReal_name();
				saveStringToSp("SpName", "spreal_name", realname);// 保存真实姓名
				id_status = mSinaStatusData.data.getId_status();
				if (!TextUtils.isEmpty(id_status)) {
					// Same threshold as the card binding check: below 2 is unverified.
					if (Integer.parseInt(id_status) < 2) {
						sinaStatus.setText("未认证");
					} else {
						sinaStatus.setText("已认证");
					}
				}
			}
			if (!mSinaStatusData.status.equals("1")) {
				Toast.makeText(this, mSinaStatusData.info, Toast.LENGTH_LONG)
						.show();
			}
			break;
		case 2:
			// Any parse error or missing field is caught here, so labels set before the failure
			// keep their new text and the rest keep the old.
			try {
				Type type2 = new TypeToken<UserSafeData>() {
				}.getType();
				mUserSafeData = gson.fromJson(msg.obj.toString(), type2);
				// These statuses are kept in fields because onClick routes the trade password,
				// mail and nickname rows by them.
				deal_status = mUserSafeData.data.deal_status;
				// Deal status(0为设置交易密码，1为修改交易密码)
				email_status = mUserSafeData.data.email_status;// 判断邮箱状态
				nick_status = mUserSafeData.data.nick_status;// 判断昵称状态
				user_email = mUserSafeData.data.user_email;
				bank_status = mUserSafeData.data.bank_status;
				tvNickname.setText(mUserSafeData.data.nick_name);
				if (deal_status.equals("0")) {
					tvTradePwdName.setText("设置");
				} else {
					tvTradePwdName.setText("修改");
				}
				if (mUserSafeData.data.bank_status.equals("0")) {
					tvCardBinding.setText("未绑定");
				} else {
					tvCardBinding.setText("已绑定");
				}
				// Both branches with status "0" show the same unverified label whether or not an
				// address is stored; only a verified address is displayed, and masked.
				if ((!TextUtils.isEmpty(user_email) && email_status
						.equals("0"))) {
					tvMailBinding.setText("未验证");
				}else if(TextUtils.isEmpty(user_email) && email_status
						.equals("0")){
					tvMailBinding.setText("未验证");
				}
				else if (!TextUtils.isEmpty(user_email) && email_status.equals("1")) {
					// Keeps the first three characters of the local part and stars the rest, so
					// "abcdef@host" becomes "abc***@host". A local part shorter than three
					// characters leaves the label unchanged.
					String emailString = mUserSafeData.data.user_email;
					String[] strarray1 = emailString.split("@");
					String trueName = strarray1[0].toString();
					String backName = strarray1[1].toString();
					if(trueName.length()>=3){
						String three = trueName.substring(0, 3);
						String other = trueName.substring(3, trueName.length());
						
						StringBuffer sb = new StringBuffer();
						for (int i = 0; i < other.length(); i++) {
							sb.append("*");
						}
						
						tvMailBinding.setText(three+sb+"@"+backName);
						tvMailBinding.setTextColor(Color.parseColor("#ff6666"));
					}
					
					
				}
				

				tv_cellphone
						.setText(StringUtils.telConvert(mUserSafeData.data.user_phone));

				// A relative head path is appended to the service base; an empty one shows the
				// default drawable.
				String photo = mUserSafeData.data.user_head;
				if (!TextUtils.isEmpty(photo)) {
					Loader.getInstance().init("https://www.service.example/" + photo,
							img_person_center_profile, null);
				} else {
					img_person_center_profile.setImageResource(R.drawable.center_man);
				}
				if (!mUserSafeData.status.equals("1")) {
					Toast.makeText(this, mUserSafeData.info, Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 3:
			// Both requests need a uid; without one the screen keeps its default labels.
			if (!TextUtils.isEmpty(uid)) {
				loadSinaInfo();
				loadUserSafeInfo();
			}
			break;
		case 4:

			// The reply is parsed only while the network is up; otherwise a no-signal toast shows
			// and the old image stays.
			if (AndroidUtils.checkNet(this)) {
				HeadImageBean headImageBean = gson.fromJson(msg.obj.toString(),
						HeadImageBean.class);
			
				user_head = headImageBean.data.user_head;
				Loader.getInstance().init("https://www.service.example/" + user_head,
						img_person_center_profile, null);
			} else {
				Toast.makeText(this, R.string.NoSignalException,
						Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
		// Every message is also passed on to BaseActivity's handler.
		return super.handleMessage(msg);
	}

	private void showPopDialog() {
		// The picker dialog is rebuilt on each call and kept in alert so the option listeners can
		// dismiss it.
		View view = LayoutInflater.from(this).inflate(R.layout.pop_headimg,
				null);

		tv_takephoto = (TextView) view.findViewById(R.id.tv_takephoto);
		tv_choosepic = (TextView) view.findViewById(R.id.tv_choosepic);
		tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
		tv_takephoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				takePhoto();
				alert.dismiss();

			}
		});
		tv_choosepic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				pickAPicture();

				alert.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alert.dismiss();
			}
		});
		// Zero view padding and bottom gravity place the options along the bottom edge.
		alert = new AlertDialog.Builder(this).create();
		alert.setView(view, 0, 0, 0, 0);
		alert.getWindow().setGravity(Gravity.BOTTOM);
		alert.show();
	}

	private void takePhoto() {
		choiceFromCamera();

	}

	/**
	 * Called from initWidget so the photo cache directory exists before a capture writes into it;
	 * without mounted storage it only warns.
	 */
	private void createPhotoDir() {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			if (!Constants.IMAGE_DISK_CACHE_DIR.exists()) {
				Constants.IMAGE_DISK_CACHE_DIR.mkdirs();
			}
		} else {
			Toast.makeText(this, "请检查SD卡是否正常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * * 从相机获取
	 */
	private void choiceFromCamera() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
		if (!sdCardExist) {
			Toast.makeText(this, "没有内存卡", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent(
					android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			// The timestamp name gives each capture its own file, and headFile is kept so result
			// 2008 can crop it.
			headFile = new File(Constants.IMAGE_DISK_CACHE_DIR, System
					.currentTimeMillis() + ".jpg");

			uri = Uri.fromFile(headFile);
			// 指定照相机拍照后图片的存储路径
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, uri);
			// A failed launch, such as no camera app being available, is caught and printed.
			try {
				startActivityForResult(intent, 2008);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 选择图片
	 */
	private void pickAPicture() {
		Imageutil.pickAPicture(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every branch needs RESULT_OK; canceled or failed results are ignored.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case 102:
				loadSinaData();
				break;
			case 103:
				loadUserSafeInfo();
				break;
			case 107:
				String set_gesture = getStringFromSP("SpName", "spset_gesture");
				if (!TextUtils.isEmpty(set_gesture)) {
					tv_gesture_password_modify.setText("已开启");
				} else {
					tv_gesture_password_modify.setText("未开启");
				}
				break;
			case 2008:// 拍照
				if (RESULT_OK == resultCode) {
					// Both capture and gallery results go to a 200 by 200 crop whose result
					// returns as request 2010.
					if (getPhotoIcon != 2) {
						if (headFile != null) {
							Imageutil.doCropPhoto(this, headFile, 200, 200,
									2010);
						}

					}
				}
				break;
			case 2009:// 相册
				if (RESULT_OK == resultCode) {
					// The gallery URI is resolved to a file path before cropping; a null URI only
					// shows a toast.
					selectedImageUri = data.getData();
					if (selectedImageUri != null) {
						String imgPath = Imageutil.getPath(this,
								selectedImageUri);
						if (getPhotoIcon != 2) {
							Imageutil.doCropPhoto(this, new File(imgPath), 200,
									200, 2010);
						}

					} else {
						Toast.makeText(this,
								"没有获得图片，请检查SD卡是否正常！",
								Toast.LENGTH_LONG).show();
					}
				}
				break;
			case 2010:// 处理图片
				if (AndroidUtils.checkNet(this)) {
					// The cropped bitmap arrives in the "data" extra; it is saved as image.png and
					// then uploaded.
					bmp = data.getParcelableExtra("data");
					if (bmp != null) {
						Imageutil.saviBitmap2file(bmp,"image.png");
						uploadImage();
					}
				} else {
					Toast.makeText(this, R.string.NoSignalException,
							Toast.LENGTH_LONG).show();
				}
				break;
				
			}
		}
	}

	/**
	 * 上传文件
	 */
	private void uploadImage() {
		// Posts the saved crop as the multipart field "pic" without a signature; a missing file is
		// only logged, and the post still goes out.
		RequestParams params = new RequestParams();
		try {
			params.put("pic", new File(path));
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		Log.e("TAG", "https://www.service.example/Upload/head_upload/"+"?" + params.toString());
		AsyncHttpClient client = new AsyncHttpClient();
		client.post("https://www.service.example/Upload/head_upload/", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String response = new String(arg2);
				Log.i("upload", response.toString());
				HeadImageBean heanImage = gson.fromJson(response,
						HeadImageBean.class);
				// The server's img_path is then saved to the profile through loadUploadImg, whose
				// reply arrives as message 4.
				img_path = heanImage.data.img_path;
				if (img_path != null) {
					loadUploadImg(img_path);
				}
				
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				 String response = arg2 == null ? "" : new String(arg2);
			}
		});
	}

	/**
	 * 加载上传图片
	 */
	private void loadUploadImg(String head) {
		// Signs "uid=<uid>&user_head=<path>" like the other requests but strips all blanks from
		// the ciphertext before trimming; the result overwrites sign1.
		String param1 = "uid=" + uid + "&user_head=" + head;
		try {
			AES aes = new AES();
			param1 = aes.encrypt(param1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("param1", param1);
		sign1 = SHA1.sha1(StringUtils.replaceBlank(param1).trim());
		mMap.clear();
		mMap.put("uid", uid);
		mMap.put("user_head", head);
		mMap.put("sign", sign1);
		// Code 4 hands the reply to case 4 of handleMessage, which loads the new head image.
		new AnalyzeJson(handler, "https://www.service.example/api/app/set_user_head", mMap, 4);

	}
}
