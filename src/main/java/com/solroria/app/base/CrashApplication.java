/*
 * Keeps a crash-reporting switch in the default shared preferences and starts or stops
 * ErrorReporter to match it. onCreate registers this object as a preference listener, reads the
 * flag (falling back to isCrashReportEnableByDefault) and either calls initAcra or only logs.
 * Later writes made through setCrashReportEnable reach onSharedPreferenceChanged, which inits or
 * disables the reporter again. Both singletons share the static mContext, so getInstance(Context)
 * must have run before any method that reads preferences or the package name. getCrashReportFile
 * separately builds a timestamped log path on external storage.
 */
package com.solroria.app.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solroria.app.util.TimeUtil;

import java.io.File;

/**
 * 崩溃报告配置，根据偏好设置开启或关闭ErrorReporter
 */
public final class CrashApplication implements SharedPreferences.OnSharedPreferenceChangeListener{

	protected static final String LOG_TAG = "ACRA";
	public static final String PREF_ENABLE_ACRA = "acra.enable";
	// resources id that should be filled by the application
	public static final String RES_BUTTON_RESTART = "RES_BUTTON_RESTART";
	public static final String RES_DIALOG_TEXT = "RES_DIALOG_TEXT";
	public static final String RES_DIALOG_TITLE = "RES_DIALOG_TITLE";
	public static final String RES_DIALOG_ICON = "RES_DIALOG_ICON";
	// for mail app
	public static final String RES_EMAIL_SUBJECT = "RES_EMAIL_SUBJECT";
	public static final String RES_EMAIL_TEXT = "RES_EMAIL_TEXT";
	// for form app
	public static final String RES_BUTTON_CANCEL = "RES_BUTTON_CANCEL";
	public static final String RES_BUTTON_REPORT = "RES_BUTTON_REPORT";

	/**
	 * Static and shared by both singleton instances; each getInstance(Context) call overwrites it,
	 * and preference lookups, log messages and ErrorReporter.init all use the latest value.
	 */
	private static Context mContext;

	private static CrashApplication sInstanceHasContext = null;
	private static CrashApplication sInstanceNoContext = null;

	/*
	 * 获取带Context的单例，每次调用都会更新保存的Context
	 */
	public static CrashApplication getInstance(Context context) {

		if (sInstanceHasContext == null) {
			sInstanceHasContext = new CrashApplication(context);
		}
		// Assigned outside the null check, so a later call with another Context replaces the
		// stored one even though the instance is reused.
		mContext = context;
		return sInstanceHasContext;
	}

	/**
	 * A separate instance from the one getInstance(Context) returns; it holds no Context of its
	 * own and depends on the static mContext set there.
	 */
	public static CrashApplication getInstance() {
		if (sInstanceNoContext == null) {
			sInstanceNoContext = new CrashApplication();
		}
		return sInstanceNoContext;
	}

	private CrashApplication() {
	}

	private CrashApplication(Context context) {
		mContext = context;
	}

	/*
	 * 崩溃提示所用的资源，当前返回空的Bundle
	 */
	public Bundle getCrashResources() {
		Bundle result = new Bundle();
		return result;
	}

	/*
	 * 注册偏好设置监听，并按设置决定是否启用崩溃报告
	 */
	
	public void onCreate() {
		final SharedPreferences prefs = getACRASharedPreferences();
		// Registered before the flag is read, so any later change written through
		// setCrashReportEnable triggers onSharedPreferenceChanged.
		prefs.registerOnSharedPreferenceChangeListener(this);

		boolean enabled = true;
		// If the key holds a non-boolean value, getBoolean throws ClassCastException; the empty
		// catch then leaves enabled at true.
		try {
			enabled = prefs.getBoolean(PREF_ENABLE_ACRA,
					isCrashReportEnableByDefault());
		} catch (Exception e) {
		}

		if (enabled) {
			initAcra();
		} else {
			Log.d(LOG_TAG, "ACRA is disabled for " + mContext.getPackageName()
					+ ".");
		}
	}

	private void initAcra() {
		Log.d(LOG_TAG, "ACRA is enabled for " + mContext.getPackageName()
				+ ",intializing...");
		final ErrorReporter errorReporter = ErrorReporter.getInstance();
		// ErrorReporter is its own singleton and receives the Context stored here.
		errorReporter.init(mContext);
	}
	
	/*
	 * 返回崩溃日志文件，文件名为当前本地时间，目录不存在时先创建
	 */
	public static File getCrashReportFile() {
		// The directory lies under the external storage root; mkdirs also creates any missing
		// parent directories.
		final File cachePath = new File(Environment
				.getExternalStorageDirectory().getAbsoluteFile()
				+ "/gotye.cache/log/");

		if (!cachePath.exists()) {
			cachePath.mkdirs();
		}
		// Only the path is returned and no file is created; calls that get the same time string
		// from TimeUtil return the same path.
		return new File(cachePath.getAbsoluteFile() + "/"
				+ TimeUtil.currentLocalTimeString() + ".txt");
	}

	public void onRestart() {

	}

	public void onCrashed(Thread t, Throwable e) {

	}

	
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		// Every other key in the default preferences reaches this listener too and is ignored.
		if (PREF_ENABLE_ACRA.equals(key)) {
			Boolean enabled = true;
			try {
				enabled = sharedPreferences.getBoolean(key,
						isCrashReportEnableByDefault());
			} catch (Exception e) {
			}

			// true runs initAcra again even if reporting is already on; false calls
			// ErrorReporter.disable.
			if (enabled) {
				initAcra();
			} else {

				final ErrorReporter errorReporter = ErrorReporter.getInstance();
				errorReporter.disable();
			}
		}
	}

	public void setCrashReportEnable(boolean enable) {
		final SharedPreferences prefs = getACRASharedPreferences();
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(PREF_ENABLE_ACRA, enable);
		// commit writes synchronously, and a change of the stored value reaches
		// onSharedPreferenceChanged, which starts or stops reporting.
		editor.commit();
	}

	public SharedPreferences getACRASharedPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	/**
	 * Fallback that both readers use when the key is absent.
	 */
	public boolean isCrashReportEnableByDefault() {
		return true;
	}
	
}
