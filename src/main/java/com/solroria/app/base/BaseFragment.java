/*
 * Abstract base fragment that gives each subclass the display size, a Gson instance, a reusable
 * Intent, a Handler whose messages come back to handleMessage, a lazily created loading dialog,
 * and helpers for SharedPreferences and toasts. onCreate sets up the screen size, Gson, Handler
 * and Intent, so these fields are null until it has run. handleMessage turns three network status
 * codes into a toast and closes the loading dialog. setUserVisibleHint keeps isVisible in step
 * with the visibility hint and calls the onVisible or onInvisible hook. Every helper goes through
 * getActivity, so it only works while the fragment is attached.
 */
package com.solroria.app.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.solroria.app.util.DialogUtils;
import com.google.gson.Gson;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * fragment基类
 * 
 */
public abstract class BaseFragment extends Fragment implements Handler.Callback {

	/** Fragment当前状态是否可见 */
	protected boolean isVisible;
	/**
	 * Pixel size of the default display, set in onCreate.
	 */
	public int width, height;
	protected Gson gson;
	protected Intent intent;
	// handler用于传递页面数据
	public Handler handler;
	// 全局dialog
	private Dialog progressDialog;
	/**
	 * LinkedHashMap keeps keys in insertion order, unlike a plain HashMap.
	 */
	protected LinkedHashMap<String, String> mMap = new LinkedHashMap<String, String>();
	/**
	 * fragment加载完毕，执行加载数据操作
	 */
	protected abstract void lazyLoad();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the fragment to be attached so that getActivity is not null while onCreate runs.
		width = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay().getWidth();
		height = getActivity().getWindow().getWindowManager()
				.getDefaultDisplay().getHeight();
		gson = new Gson();
		// The Handler is bound to the looper of the thread running onCreate, and each message it
		// receives goes to this class's handleMessage.
		handler = new Handler(this);
		gson = new Gson();
		intent = new Intent();
	}

	// 显示进度对话框
	protected void showProgressDialog(String msgString) {
		// Builds the dialog on the first call and then reuses the same instance on later calls.
		if (progressDialog == null) {
			progressDialog = DialogUtils.getLoadingDialog(getActivity());
		}
		progressDialog.show();
	}

	// 关闭进度对话框
	protected void dismissProgressDialog() {
		// The null check lets callers such as handleMessage dismiss the dialog even if it was
		// never shown.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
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
	protected String getStringFromSP(String spName, String parameter) {
		// A missing key gives "", so it looks the same as a stored empty string; the int and
		// boolean getters below default to 0 and false in the same way.
		return getSharePre(spName).getString(parameter, "");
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
		// commit writes the change synchronously and returns whether it succeeded; each save
		// helper passes that result back to its caller.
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
		// The Boolean is unboxed here, so a null value throws a NullPointerException.
		return getSharePre(spName).edit().putBoolean(key, value).commit();
	}

	/**
	 * 获取sp
	 * 
	 * @param spName
	 *            sp名称
	 * @return sp
	 */
	@SuppressWarnings("deprecation")
	private SharedPreferences getSharePre(String spName) {
		// Each spName opens its own private preferences file.
		return getActivity().getSharedPreferences(spName, Context.MODE_PRIVATE);
	}

	// 显示输出内容 较长的Toast内容
	protected void showLongToast(String msgString) {
		Toast.makeText(getActivity(), msgString, Toast.LENGTH_LONG).show();
	}

	// 显示输出内容 较短的Toast内容
	protected void showShortToast(String msgString) {
		Toast.makeText(getActivity(), msgString, Toast.LENGTH_SHORT).show();
	}

	// 从异常中显示有返回码时候 msg信息
	protected void showErrorToast(JSONObject jsonObject) {
		// This fallback text is shown when the JSON has no "msg" entry or it cannot be read as a
		// string.
		String errorStr = "异常处理中";
		try {
			errorStr = jsonObject.getString("msg");
		} catch (JSONException e) {

		}
		showShortToast(errorStr);
	}

	/** 返回是否拦截物理返回键 */
	protected abstract boolean onBackPressed();

	@Override
	public boolean handleMessage(Message msg) {
		// Only these three BaseActivity codes are handled; any other what value is ignored.
		switch (msg.what) {
		case BaseActivity.NONET:
			showShortToast("当前没有网络!");
			dismissProgressDialog();
			break;
		case BaseActivity.ERROR:
			// The cast expects obj to be a String and throws ClassCastException if it is anything
			// else.
			if (msg.obj != null) {
				String info = (String) msg.obj;
				showShortToast(info);
			}
			dismissProgressDialog();
			break;
		case BaseActivity.TIMEOUT:
			showShortToast("请求失败!");
			dismissProgressDialog();
			break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible is set before the hook runs, so onVisible and onInvisible can read the new
		// state.
		if (getUserVisibleHint()) {
			isVisible = true;
			onVisible();

		} else {
			isVisible = false;
			onInvisible();
		}
	}

	/**
	 * 可见
	 */
	public void onVisible() {

	}

	public void onInvisible() {

	}
}
