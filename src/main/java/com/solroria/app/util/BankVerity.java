/*
 * Checks a recharge amount against a per-bank single-transaction cap chosen by bank code. When the
 * amount is over the cap, it shows a short toast and returns true. Every other case returns false
 * and shows nothing.
 */
package com.solroria.app.util;

import android.content.Context;
import android.widget.Toast;

public class BankVerity {

	/**
	 * Returns true only when bank_code exactly matches a capped code and money is strictly above
	 * that cap; bank_name is never read. For example, "SPDB" with 600 is over the 500 cap, so a
	 * toast shows and the result is true; "SPDB" with exactly 500 returns false.
	 */
	public static boolean BankVerity(Context context, String bank_name,
			String bank_code, double money) {
		boolean isflag = false;
		// A null code skips every check, so the result stays false.
		if (bank_code != null) {
			// Matching is exact and case-sensitive, so "icbc" matches nothing and passes. The
			// codes differ, so at most one branch can fire.
			if (bank_code.equals("ICBC")) {
				if (money > 50000) {
					Toast.makeText(context, "工商银行单笔充值不能超过5万", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("ABC")) {
				if (money > 50000) {
					Toast.makeText(context, "农业银行单笔充值不能超过5万", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("BOC")) {
				if (money > 10000) {
					Toast.makeText(context, "中国银行单笔充值不能超过1万", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("CCB")) {
				if (money > 50000) {
					Toast.makeText(context, "建设银行单笔充值不能超过5万", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			// No cap is applied for COMM, CMB, CIB or BCCB, so any amount passes for them.
			if (bank_code.equals("COMM")) {
				// 交通银行不限制额度
			}
			if (bank_code.equals("CMB")) {

			}
			if (bank_code.equals("CITIC")) {
				if (money > 50000) {
					Toast.makeText(context, "中信银行单笔充值不能超过5万", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("SPDB")) {
				// The caps are 500 for SPDB, CMBC and HXB, 5000 for PSBC and BOS, 10000 for BOC
				// and 50000 for the other capped codes.
				if (money > 500) {
					Toast.makeText(context, "浦发银行单笔充值不能超过5百", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("CIB")) {
				// 兴业银行不限制额度
			}
			if (bank_code.equals("CMBC")) {
				if (money > 500) {
					Toast.makeText(context, "民生银行单笔充值不能超过5百", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("CEB")) {
				if (money > 50000) {
					Toast.makeText(context, "光大银行单笔充值不能超过5万", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("SZPAB")) {
				if (money > 50000) {
					Toast.makeText(context, "平安银行单笔充值不能超过5万", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("BCCB")) {// 北京银行不限制额度

			}
			if (bank_code.equals("GDB")) {
				if (money > 50000) {
					Toast.makeText(context, "广发银行单笔充值不能超过5万", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("PSBC")) {
				if (money > 5000) {
					Toast.makeText(context, "邮政储蓄银行单笔充值不能超过5千", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("BOS")) {
				if (money > 5000) {
					Toast.makeText(context, "上海银行单笔充值不能超过5千", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}
			if (bank_code.equals("HXB")) {
				if (money > 500) {
					Toast.makeText(context, "华夏银行单笔充值不能超过5百", Toast.LENGTH_SHORT).show();
					isflag = true;
				}
			}

		}
		return isflag;

	}

}
