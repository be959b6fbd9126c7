/*
 * Sets up one shared handler for uncaught exceptions. It logs the throwable, writes its stack
 * trace to the crash report file, then passes it to the default handler that was set before.
 * getInstanceMyCrashHandler creates the single instance on first use, and init installs it.
 */
package com.solroria.app.util;

import android.content.Context;
import android.util.Log;

import com.solroria.app.base.CrashApplication;

import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * 全局未捕获异常：记录到日志和崩溃文件，再交给原来的处理器（本身不结束进程）
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

	private static ExceptionHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	private boolean installed;

	public static synchronized ExceptionHandler getInstanceMyCrashHandler() {
		if (instance == null) {
			instance = new ExceptionHandler();
		}
		return instance;
	}

	public void init(Context context) {
		// The flag makes repeated init calls do nothing, so the handler is never chained to
		// itself.
		if (!installed) {
			installed = true;
			// The previous handler is kept so the normal crash handling still runs afterwards.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("ExceptionHandler", "uncaught in " + thread.getName(), ex);
		try {
			PrintWriter pw = new PrintWriter(new FileWriter(CrashApplication.getCrashReportFile()));
			ex.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			Log.e("ExceptionHandler", "crash file not written", e);
		}
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
