/*
 * Static helpers for activities and storage: a network check, closing each Activity the
 * application object keeps, an external-storage check, writing and reading UTF-8 text files,
 * hiding the soft keyboard, and starting an Activity with optional extras. The file helpers close
 * their streams through close, which ignores close errors, and report other I/O errors only by
 * printing the stack trace.
 */
package com.solroria.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.solroria.app.base.Constants;
import com.solroria.app.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AndroidUtils {

	public static boolean checkNet(Context context) {
		return new Common().isNetworkAvailable(context);
	}

	// 关闭登记过的所有Activity（不结束进程）
	public static void exitApp(Activity activity) {
		MyApplication app = (MyApplication) activity.getApplicationContext();
		for (Activity a : app.getActivities()) {
			a.finish();
		}
		app.getActivities().clear();
	}

	public static boolean existSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void saveJsonToFile(String json, String dirPath, String fileName) {
		File dir = new File(dirPath);
		// The mkdirs result is not checked; if the folder cannot be made, the FileOutputStream
		// throws and the error is only printed.
		dir.mkdirs();
		OutputStream out = null;
		try {
			out = new FileOutputStream(new File(dir, fileName));
			// Overwrites any existing file, in the UTF-8 that getJsonFromFile decodes with.
			out.write(json.getBytes("UTF-8"));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	// 读取<sd>/als/dirName/fileName，没有返回""
	public static String getJsonFromFile(String dirName, String fileName) {
		// To read back what saveJsonToFile wrote, its dirPath must be this same folder under
		// external storage.
		File file = new File(Environment.getExternalStorageDirectory(), Constants.APP_DIR_NAME
				+ File.separator + dirName + File.separator + fileName);
		if (!file.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies in 4 KB chunks until end of stream.
			while ((n = in.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			return bos.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * Accepts null, and swallows errors from close.
	 */
	private static void close(java.io.Closeable c) {
		try {
			if (c != null) {
				c.close();
			}
		} catch (IOException e) {
		}
	}

	// 隐藏系统软键盘，保留光标
	public static void hideSoftInputMethod(EditText ed) {
		// With this off, the field keeps focus and cursor but no longer opens the keyboard, and
		// the next call hides any keyboard already shown; setShowSoftInputOnFocus needs API 21.
		ed.setShowSoftInputOnFocus(false);
		InputMethodManager imm = (InputMethodManager) ed.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
	}

	public static void startActivity(Activity activity, Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(activity, cls);
		// A null bundle starts the Activity with no extras.
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		activity.startActivity(intent);
	}
}
