/*
 * Static helpers that keep no state: number and money formatting, masking of ID and phone numbers,
 * format checks, and reading the app's own version.
 */
package com.solroria.app.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class StringUtils {

	// 去掉空格、制表符、回车、换行
	public static String replaceBlank(String str) {
		// \s matches all ASCII whitespace, including form feed and vertical tab; a null string
		// throws.
		return str.replaceAll("\\s", "");
	}

	public static String decimal(double d) {
		// Always two decimals, e.g. 3 gives "3.00".
		return new DecimalFormat("0.00").format(d);
	}

	public static String decimalone(double d) {
		return new DecimalFormat("0.0").format(d);
	}

	// 金额显示：满一万以“万元”计
	public static String ConvertMoney(double money) {
		if (money >= 10000) {
			// "0.##" drops trailing zeros: 12500 gives "1.25万元", 20000 gives "2万元" and 800 gives
			// "800元".
			return new DecimalFormat("0.##").format(money / 10000) + "万元";
		}
		return new DecimalFormat("0.##").format(money) + "元";
	}

	// 身份证号：保留前3位和后4位
	public static String CardConvert(String card) {
		// An 18-character number keeps 3 and 4 characters, with 11 stars between them.
		if (card == null || card.length() < 8) {
			return card;
		}
		StringBuilder sb = new StringBuilder(card.substring(0, 3));
		for (int i = 3; i < card.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(card.substring(card.length() - 4)).toString();
	}

	// 手机号：中间4位变*
	public static String telConvert(String tel) {
		if (tel == null || tel.length() < 7) {
			return tel;
		}
		// Keeps indexes 0-2 and everything from index 7 on; input of exactly 7 characters ends in
		// the four stars.
		return tel.substring(0, 3) + "****" + tel.substring(7);
	}

	public static boolean isMobileNum(String mobiles) {
		return !TextUtils.isEmpty(mobiles)
				&& Pattern.compile("^1[3456789]\\d{9}$").matcher(mobiles).matches();
	}

	public static boolean isMail(String mail) {
		return !TextUtils.isEmpty(mail)
				&& Pattern.compile("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,4}")
						.matcher(mail).matches();
	}

	public static boolean isNum(String str) {
		return !TextUtils.isEmpty(str) && str.matches("\\d+");
	}

	// 银行卡号Luhn校验
	public static boolean checkBankCard(String card) {
		// Working from the rightmost digit, every second digit is doubled, minus 9 when above 9.
		// For "000000000018", 8 plus the 1 doubled gives 10, so it passes.
		if (card == null || !card.matches("\\d{12,19}")) {
			return false;
		}
		int sum = 0;
		for (int i = card.length() - 1, n = 0; i >= 0; i--, n++) {
			int d = card.charAt(i) - '0';
			if (n % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
