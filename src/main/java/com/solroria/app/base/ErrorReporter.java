/*
 * Wraps the default uncaught-exception handler. The first init installs this object and remembers
 * the handler it replaces; while enabled it logs each crash and always passes it on to that
 * handler.
 */
package com.solroria.app.base;

import android.content.Context;
import android.util.Log;

/**
 * 崩溃报告开关：开启时把未捕获异常写入日志，然后交给原处理器
 */
public class ErrorReporter implements Thread.UncaughtExceptionHandler {

	private static ErrorReporter instance;
	private Thread.UncaughtExceptionHandler previous;
	private boolean installed;
	private boolean enabled;

	public static synchronized ErrorReporter getInstance() {
		if (instance == null) {
			instance = new ErrorReporter();
		}
		return instance;
	}

	public void init(Context context) {
		// Installs only once, so a second init cannot record this object as its own previous
		// handler, which would make it call itself forever.
		if (!installed) {
			installed = true;
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
		enabled = true;
	}

	public void disable() {
		enabled = false;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (enabled) {
			Log.e(CrashApplication.LOG_TAG, "uncaught in " + thread.getName(), ex);
		}
		// Still runs after disable, so the usual crash handling keeps working.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
