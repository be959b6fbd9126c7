/*
 * A CountDownTimer driving one button. Each tick disables the button and shows the whole seconds
 * left (59400 ms shows 59), and finishing sets its retry text and enables it again. Counting
 * begins only once start() is called.
 */
package com.solroria.app.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/** Countdown on the verification-code button: disabled with the seconds left, then re-enabled. */
public class TimeCount extends CountDownTimer {
	private Button button;

	public TimeCount(long millisInFuture, long countDownInterval, Button button, Context context) {
		super(millisInFuture, countDownInterval);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setEnabled(false);
		button.setText(millisUntilFinished / 1000 + "秒后重发");
	}

	@Override
	public void onFinish() {
		button.setText("重新获取");
		button.setEnabled(true);
	}
}
