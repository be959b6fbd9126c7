/*
 * Formats Unix-second timestamps as date strings for the China locale in the device's default time
 * zone, and counts the days in a given month. Each call builds a new SimpleDateFormat through the
 * shared format helper.
 */
package com.solroria.app.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化，参数均为Unix秒
 */
public class TimeUtil {

	private static String format(String pattern, long seconds) {
		// Date takes milliseconds, hence the multiplication by 1000; in a UTC+8 zone, 0 formats as
		// 1970-01-01 08:00:00.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}

	public static String toLocalTimeString(long seconds) {
		return format("yyyy-MM-dd HH:mm:ss", seconds);
	}

	public static String toLocalTimeString1(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	public static String DialtoLocalTimeString(long seconds) {
		return format("yyyy-MM-dd HH:mm", seconds);
	}

	public static String MytoLocalTimeString(long seconds) {
		return format("yyyy-MM-dd", seconds);
	}

	public static String MytoLocalTimeStr(long seconds) {
		return format("yyyy年MM月dd日", seconds);
	}

	public static String NowcurrentLocalTimeString() {
		return format("yyyy-MM-dd HH:mm", System.currentTimeMillis() / 1000);
	}

	// 用作文件名
	public static String currentLocalTimeString() {
		return format("yyyy-MM-dd_HH-mm-ss", System.currentTimeMillis() / 1000);
	}

	// month为"yyyyMM"，返回该月天数，格式不对返回0
	public static int getCount(String month) {
		try {
			Calendar c = Calendar.getInstance();
			// clear() drops the current time so only year, month and day 1 are set, and Calendar
			// months start at zero, hence the -1. "202402" gives 29; input shorter than six
			// characters throws and returns 0.
			c.clear();
			c.set(Integer.parseInt(month.substring(0, 4)),
					Integer.parseInt(month.substring(4, 6)) - 1, 1);
			return c.getActualMaximum(Calendar.DAY_OF_MONTH);
		} catch (Exception e) {
			return 0;
		}
	}
}
