/*
 * Turns off the gesture lock. It reuses the verify screen and its gesture check, but a matching
 * gesture makes onVerified wipe the stored gesture, return RESULT_OK and close. The forget link
 * opens a password dialog instead, and a password equal to the saved login password takes the same
 * onVerified path.
 */
package com.solroria.app.personalcenter.gesture;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.util.DialogUtils;

/**
 * 关闭手势密码：验证原手势（或登录密码）后清除 spset_gesture
 */
public class GestureClearActivity extends GestureVerifyActivity {

	private Dialog loginDialog;

	@Override
	protected void initWidget() {
		super.initWidget();
		tvTitle.setText("关闭手势密码");
		tvTip.setText("请绘制原手势密码");
		tvCancel.setVisibility(View.VISIBLE);
		// Hiding this link leaves only the forget link to reach onForget.
		tvOther.setVisibility(View.GONE);
	}

	@Override
	protected void onVerified() {
		// An empty value can never match a later drawing, because GestureView reports only
		// non-empty codes.
		saveStringToSp("SpName", "spset_gesture", "");
		showShortToast("清除手势密码成功");
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onForget() {
		loginDialog = DialogUtils.showEdit(this);
		((TextView) loginDialog.findViewById(R.id.tvTxt)).setText("请输入登录密码");
		final EditText etPwd = (EditText) loginDialog.findViewById(R.id.etPwd);
		loginDialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
			}
		});
		loginDialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loginDialog.dismiss();
				// Input is trimmed before comparing, so spaces around the typed password are
				// ignored.
				if (etPwd.getText().toString().trim().equals(getStringFromSP("SpName", "SpPwd"))) {
					onVerified();
				} else {
					showShortToast("您输入的登录密码错误");
				}
			}
		});
	}

	/**
	 * Replaces the parent's move-to-background behaviour; back just closes, so the caller gets the
	 * default RESULT_CANCELED.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}
}
