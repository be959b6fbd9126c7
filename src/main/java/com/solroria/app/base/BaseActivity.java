/*
 * Abstract base for the app's screens, built around a fixed onCreate order: hide the title,
 * inflate the layout from getContentViewID, set up the shared application, handler and Gson and
 * register the activity with the application, record the display size, then run the subclass hooks
 * initWidget and initData. Two handlers turn negative message codes into toasts and close the
 * shared progress dialog. Helpers wrap reads and synchronous commits on private SharedPreferences,
 * and the user profile and login fields all go into the "SpName" store. The rest builds toasts, a
 * bottom avatar-picker dialog that starts the camera or gallery, a drop-down list popup and a
 * list-height measure.
 */
package com.solroria.app.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solroria.app.R;
import com.solroria.app.bbs.adapter.PopAdapter;
import com.solroria.app.personalcenter.UserInfoBean;
import com.solroria.app.util.DialogUtils;
import com.solroria.app.util.Imageutil;
import com.google.gson.Gson;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply the layout id and the two init hooks; because the activity is its own
 * Handler.Callback, messages sent through handler arrive in handleMessage below.
 */
@SuppressLint("Recycle")
public abstract class BaseActivity extends Activity implements Handler.Callback {

	protected MyApplication myApplication;
	protected Handler handler;
	protected Gson gson;
	/**
	 * Filled by getWidthAndHeight during onCreate; they read 0 until then.
	 */
	public int width, height;
	/**
	 * Static, so one value is shared by every instance of every subclass.
	 */
	public static int themeId;// 主题ID
	protected HashMap<String, String> maps = new HashMap<String, String>();
	/**
	 * A LinkedHashMap, unlike maps above, keeps its entries in insertion order.
	 */
	protected LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
	// 全局dialog
	protected Dialog progressDialog;
	/**
	 * Static and shared by all instances; the loop index in setListViewHeightBasedOnChildren is a
	 * separate local that hides it.
	 */
	public static int i = 0;
	// 全局toast
	private Toast mToast;

	/**
	 * Placeholders are filled in order with class name, method name, line number and file name.
	 */
	private final String CLASS_METHOD_LINE_FORMAT = "%s.%s()  Line:%d  (%s)";
	/**
	 * Nothing shown here changes this flag, so showLog writes each time it is called.
	 */
	private boolean mIsDebugMode = true;
	// 全局sp
	public SharedPreferences userInfo;
	/**
	 * Created with the no-argument constructor, so it is bound to the thread that builds the
	 * activity. Unlike the callback behind handler, it also shows a toast on TIMEOUT. DATAERROR
	 * and TOKENERROR have no case here or in handleMessage, so they are ignored.
	 */
	public Handler mhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TIMEOUT:
				showShortToast("数据加载失败");
				dismissProgressDialog();
				Log.i("请求失败", msg.what + "   " + TIMEOUT);
				break;
			case NONET:
				showShortToast("当前没有网络!");
				dismissProgressDialog();
				break;
			case ERROR:
				if (msg.obj != null) {
					// For ERROR, obj must be a String, or this cast throws ClassCastException.
					String info = (String) msg.obj;
					showShortToast(info);
				}
				dismissProgressDialog();
				break;
			}

		}
	};
	protected abstract void initWidget();

	protected abstract void initData();

	protected abstract int getContentViewID();

	/**
	 * Message codes shared by mhandler and handleMessage.
	 */
	public static final int TIMEOUT = -1;
	public static final int ERROR = -2;
	public static final int NONET = -3;
	public static final int DATAERROR = -4;
	public static final int TOKENERROR = -5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView; requesting a window feature after content is set throws
		// an AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int viewId = getContentViewID();
		// A subclass returning 0 skips inflation here and can set its own content later.
		if (viewId != 0){
			setContentView(viewId);
		}
		// These run before initWidget and initData so that subclasses can already use
		// myApplication, handler, gson, width and height inside those hooks.
		initGlobalConstants();
		getWidthAndHeight();
		changeThemeStyle();
		initWidget();
		initData();
	}

	private void changeThemeStyle() {

	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Each startActivity call made through this class slides the new screen in from the right
		// while the old one stays. The direct startActivityForResult call in choiceFromCamera does
		// not pass through this override.
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
	}

	/**
	 * 初始化全局变量
	 */
	private void initGlobalConstants() {
		myApplication = (MyApplication) getApplication();
		handler = new Handler(this);
		gson = new Gson();
		myApplication.pullActivity(this);
	}

	private void getWidthAndHeight() {
		// Pixel size from the deprecated Display getters, read once at creation.
		width = this.getWindow().getWindowManager().getDefaultDisplay()
				.getWidth();
		height = this.getWindow().getWindowManager().getDefaultDisplay()
				.getHeight();
	}


	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case TIMEOUT:
			// Unlike mhandler, TIMEOUT here only closes the dialog and logs; it shows no toast.
			dismissProgressDialog();
			Log.i("请求失败", msg.what + "   " + TIMEOUT);
			break;
		case NONET:
			showShortToast("当前没有网络!");
			dismissProgressDialog();
			break;
		case ERROR:
			if (msg.obj != null) {
				String info = (String) msg.obj;
				showShortToast(info);
			}
			dismissProgressDialog();
			break;
		}

		// Returning false lets the Handler also run its own handleMessage, which adds nothing for
		// a Handler built from this callback.
		return false;
	}

	/*************************** sp 操作 **********************************/

	/**
	 * 根据key获取String类型sp中对应的value
	 * 
	 * @param spName
	 *            sp名称
	 * @param parameter
	 *            sp中key
	 * @return
	 */
	public String getStringFromSP(String spName, String parameter) {
		// A missing key gives an empty string; the getters below fall back to 0, 0 and false.
		return getSharePre(spName).getString(parameter, "");
	}

	/**
	 * 根据key获取Long类型sp中对应的value
	 * 
	 * @param spName
	 *            sp名称
	 * @param parameter
	 *            sp中key
	 * @return
	 */
	protected Long getLongFromSP(String spName, String parameter) {
		return getSharePre(spName).getLong(parameter, 0);
	}

	/**
	 * 根据key获取int类型sp中对应的value
	 * 
	 * @param spName
	 *            sp名称
	 * @param parameter
	 *            sp中key
	 * @return
	 */
	protected int getIntFromSP(String spName, String parameter) {
		return getSharePre(spName).getInt(parameter, 0);
	}

	/**
	 * 根据key获取boolean类型sp中对应的value
	 * 
	 * @param spName
	 *            sp名称
	 * @param parameter
	 *            sp中key
	 * @return
	 */
	protected boolean getBooleanFromSP(String spName, String parameter) {
		return getSharePre(spName).getBoolean(parameter, false);
	}

	/**
	 * 保存String到sp中
	 * 
	 * @param spName
	 *            sp名称
	 * @param key
	 *            sp中key
	 * @param value
	 *            要保存的value
	 */
	protected boolean saveStringToSp(String spName, String key, String value) {
		// commit writes to disk synchronously on the calling thread and returns whether the write
		// succeeded; the other save methods behave the same way.
		return getSharePre(spName).edit().putString(key, value).commit();
	}

	/**
	 * 保存int到sp中
	 * 
	 * @param spName
	 *            sp名称
	 * @param key
	 *            sp中key
	 * @param value
	 *            要保存的value
	 */
	protected boolean saveIntToSp(String spName, String key, int value) {
		return getSharePre(spName).edit().putInt(key, value).commit();
	}

	/**
	 * 保存boolean到sp中
	 * 
	 * @param spName
	 *            sp名称
	 * @param key
	 *            sp中key
	 * @param value
	 *            要保存的value
	 */
	protected boolean saveBooleanToSp(String spName, String key, Boolean value) {
		return getSharePre(spName).edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存Long到sp中
	 * 
	 * @param spName
	 *            sp名称
	 * @param key
	 *            sp中key
	 * @param value
	 *            要保存的value
	 */
	protected boolean saveLongToSp(String spName, String key, long value) {
		return getSharePre(spName).edit().putLong(key, value).commit();
	}

	/**
	 * 获取sp
	 * 
	 * @param spName
	 *            sp名称
	 * @return sp
	 */
	public SharedPreferences getSharePre(String spName) {
		// The same spName always opens the same private file, so values saved under one name are
		// read back under that name.
		return getSharedPreferences(spName, MODE_PRIVATE);
	}

	// 显示进度对话框
	protected void showProgressDialog(String msgString) {
		// The dialog is created on first use and reused after that.
		if (progressDialog == null) {
			progressDialog = DialogUtils.getLoadingDialog(this);
		}
		progressDialog.show();
	}

	// 关闭进度对话框
	protected void dismissProgressDialog() {
		// Does nothing if no dialog has been created yet.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	// 显示输出内容 较长的Toast内容
	protected void showLongToast(String msgString) {
		// One Toast is shared by all the show methods, so a new message replaces the text instead
		// of queueing. Its duration is fixed by whichever call created it: if showShortToast ran
		// first, a later showLongToast still shows briefly.
		if (mToast == null) {
			mToast = Toast.makeText(this, msgString, Toast.LENGTH_LONG);
		} else {
			mToast.setText(msgString);
		}
		mToast.show();
	}

	// 显示输出内容 较短的Toast内容
	protected void showShortToast(String msgString) {
		if (mToast == null) {
			mToast = Toast.makeText(this, msgString, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(msgString);
		}
		mToast.show();
	}

	// 显示输出内容 较短的Toast内容居中显示
	@SuppressWarnings("unused")
	protected void showCenterToast(String text) {
		if (mToast == null) {
			mToast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
			// Gravity is set only when this method creates the shared toast; a toast first made by
			// another method keeps its default position.
			mToast.setGravity(Gravity.CENTER, 0, 0);//设置居中
			mToast.show();
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	//显示json中的msg信息
	protected void showErrorToast(JSONObject jsonObject){
		// Used when "msg" is missing or cannot be read, since getString throws JSONException in
		// that case.
		String errorStr="出现错误，请重试";
		try {
			errorStr=jsonObject.getString("msg");
		} catch (JSONException e) {
		}
		showShortToast(errorStr);
	}
	public void showLog(Activity activity,String log){
		if (mIsDebugMode){
			
		// The stack element at index 3 supplies the class, method, line and file in the log text,
		// which is tagged with the given activity's class name.
		StackTraceElement caller = Thread.currentThread().getStackTrace()[3];
			String logText = String.format(CLASS_METHOD_LINE_FORMAT, 
                    caller.getClassName(),
                    caller.getMethodName(),
                    caller.getLineNumber(),
                    caller.getFileName(),
                    log);
			Log.d(activity.getClass().getName(), logText);
		}
		
	}
	/**
	 * 保存客员基本信息
	 */
	public void saveUserBasicInfo(UserInfoBean.UserInfoData data){
		// TextUtils.isEmpty treats null the same as "", so either case stores data.id as the uid.
		if(TextUtils.isEmpty(data.getUid())){
			// Every profile field goes to the "SpName" store with a separate commit, 26 writes in
			// all, and each one replaces any earlier value.
			saveStringToSp("SpName", "SpUid", data.id);
		} else {
			saveStringToSp("SpName", "SpUid", data.getUid());
		}
		saveStringToSp("SpName", "SpSex", data.getSex());
		saveStringToSp("SpName", "SpMary", data.getMarry());
		saveStringToSp("SpName", "SpEducation", data.getEducation());
		saveStringToSp("SpName", "SpIncome", data.getIncome());
		saveStringToSp("SpName", "SpAddress", data.getAddress());
		saveStringToSp("SpName", "SpBirthday", data.getBirthday());
		saveStringToSp("SpName", "SpHomeplace", data.getHomeplace());
		saveStringToSp("SpName", "SpSchool", data.getSchool());
		saveStringToSp("SpName", "SpCompany", data.getCompany());
		saveStringToSp("SpName", "SpOccupation", data.getOccupation());
		saveStringToSp("SpName", "SpReg_time", data.getReg_time());
		saveStringToSp("SpName", "SpReg_addr", data.getReg_addr());
		saveStringToSp("SpName", "SpSignature", data.getSignature());
		saveStringToSp("SpName", "SpBbs_sign_now_continue", data.getBbs_sign_now_continue());
		saveStringToSp("SpName", "SpArea1", data.getArea1());
		saveStringToSp("SpName", "SpArea2", data.getArea2());
		saveStringToSp("SpName", "SpArea3", data.getArea3());
		saveStringToSp("SpName", "SpUser_name", data.getUser_name());
		saveStringToSp("SpName", "SpNick_name", data.getNick_name());
		saveStringToSp("SpName", "SpShow_name", data.getShow_name());
		saveStringToSp("SpName", "SpUser_head", data.getUser_head());
		saveStringToSp("SpName", "SpUser_lsb", data.getUser_lsb());
		saveStringToSp("SpName", "SpBbs_level_id", data.getBbs_level_id());
		saveStringToSp("SpName", "SpBbs_level_name", data.getBbs_level_name());
		saveStringToSp("SpName", "SpBbs_age", data.getBbs_age());
		
	}
	/**
	 * 客员登录时保存客员账号密码
	 */
	public void saveUserInfo(String account,String pwd){
		saveStringToSp("SpName", "SpAccount", account);
		saveStringToSp("SpName", "SpPwd", pwd);
		// The login flag is written last, after the account and password.
		saveBooleanToSp("SpName", "SpIsLogin", true);
	}
	/* 显示自定义toast */
	@SuppressLint("InflateParams")
	public void ShowToast(Context context) {
		// Inflated with no parent, so the root's layout params are ignored; the layout's own text
		// is shown unchanged.
		LayoutInflater inflater = getLayoutInflater();
		View toastRoot = (View) inflater.inflate(R.layout.my_toast, null);
		Toast toast = new Toast(context);
		toast.setView(toastRoot);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/* 显示自定义toast */
	@SuppressLint("InflateParams")
	public void ShowBindToast(Context context, String info) {
		LayoutInflater inflater = getLayoutInflater();
		View toastRoot = (View) inflater.inflate(R.layout.my_toast, null);
		Toast toast = new Toast(context);
		toast.setView(toastRoot);
		TextView tv = (TextView) toastRoot.findViewById(R.id.TextViewInfo);
		TextView tv1 = (TextView) toastRoot.findViewById(R.id.TextViewInfo1);
		// The second text view is hidden, so only the given info appears.
		tv1.setVisibility(View.GONE);
		tv.setText(info);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	// 更换头像pop；拍照的文件在相机返回RQ_TAKE_A_PHOTO后于onActivityResult中使用
	protected File file;

	/**
	 * Builds a full-width dialog at the bottom of the screen with take-photo, choose-picture and
	 * cancel actions, each of which closes the dialog after acting.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("InflateParams")
	public void ShowPopDialog(Context context) {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.pop_headimg, null);
		Toast toast = new Toast(context);
		toast.setView(view);

		TextView tv_takephoto = (TextView) view.findViewById(R.id.tv_takephoto);
		TextView tv_choosepic = (TextView) view.findViewById(R.id.tv_choosepic);
		TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);

		tv_takephoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Keeps the target file (null when no external storage is mounted) so that it can
				// be used after the camera returns.
				file = takePhoto();
				alert.dismiss();
			}
		});
		tv_choosepic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickAPicture();
				alert.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				alert.dismiss();
			}
		});

		// A new dialog is created on each call; the click listeners read the alert field when
		// clicked, so they close the latest one.
		alert = new AlertDialog.Builder(this).create();

		// This overload places the view with zero spacing on all four sides.
		alert.setView(view, 0, 0, 0, 0);

		Window window = alert.getWindow();
		window.setGravity(Gravity.BOTTOM);

		// Set after create so that the window exists; width fills the screen and height follows
		// the content.
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		alert.show();
	}

	private AlertDialog alert;

	/**
	 * BBS 一级标题PopupWindow
	 * 
	 * @param context
	 * @param title
	 * @param popupWindow
	 * @param pupadapter
	 * @param itemlistener
	 * @return PopupWindow
	 */
	@SuppressLint("ClickableViewAccessibility")
	public PopupWindow showPopupWindow(Context context, View title,
			final PopupWindow popupWindow, PopAdapter pupadapter,
			AdapterView.OnItemClickListener itemlistener) {
		// 加载布局
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.bbs_titleitem, null);
		// Built focusable, so the popup takes focus while it is open.
		PopupWindow popupWindow2 = new PopupWindow(contentView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		ListView bbs_pop_list = (ListView) contentView
				.findViewById(R.id.bbs_pop_listv);
		// The list's rows and item clicks come entirely from the caller's adapter and listener.
		bbs_pop_list.setAdapter(pupadapter);
		bbs_pop_list.setOnItemClickListener(itemlistener);

		popupWindow2.setTouchable(true);

		popupWindow2.setOutsideTouchable(true);

		popupWindow2.setTouchInterceptor(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false does not consume the touch, so normal popup handling, including
				// dismissal on an outside touch, goes on.
				return false;
			}
		});
		// A background drawable is needed for outside touches to dismiss the popup on older
		// platform versions.
		popupWindow2.setBackgroundDrawable(getResources().getDrawable(
				R.color.white));

		// 设置好参数之后再show
		popupWindow2.showAsDropDown(title);
		// The new popup is returned so that the caller can keep it and dismiss it later.
		return popupWindow2;
	}

	private File takePhoto() {
		// 一般使用拍照时 要求有sd卡 判断有没有sd卡
		File headFile = choiceFromCamera();
		return headFile;
	}

	/**
	 * 选择相册图片
	 * 
	 */
	private void pickAPicture() {
		Imageutil.pickAPicture(this);
	}

	/**
	 * 选择拍照
	 * 
	 */
	private File choiceFromCamera() {
		// 先验证手机是否有sdcard
		File headfile = null;
		String status = Environment.getExternalStorageState();
		// The camera starts only when external storage is mounted; otherwise a toast is shown and
		// null is returned.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			
			// The name comes from the current time in milliseconds, e.g. 12345.jpg; the file is
			// not created here, and the camera writes to it through EXTRA_OUTPUT.
			headfile = new File( Constants.IMAGE_DISK_CACHE_DIR, System.currentTimeMillis()+ ".jpg");
			
			// MediaStore.EXTRA_OUTPUT对应的有个Uri对象用来指定存储的路径
			
			Uri uri = Uri.fromFile(headfile);
			it.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			try {
				// If the launch fails, for example because no camera app handles the intent, the
				// error is printed and the file is still returned.
				startActivityForResult(it, Constants.RQ_TAKE_A_PHOTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "没有内存卡", Toast.LENGTH_SHORT).show();
		}
		return headfile;
	}

	public Bitmap loadBit;
	

	/**
	 * 动态设置ListView的高度
	 * 
	 * @param listView
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// With no adapter the height is left as it is.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		// Sums the row heights and one divider between each pair: 3 rows of 100px with a 2px
		// divider give 300 + 2 × 2 = 304.
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		// getLayoutParams must not be null here, so the list needs layout params, normally from
		// being added to a parent, before this runs.
		listView.setLayoutParams(params);
	}

	
}
