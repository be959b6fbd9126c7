/*
 * Manages the gesture password: shows whether one is set and lets the user set, change or clear
 * it. The stored "spset_gesture" value decides the state; a non-empty value means a gesture is
 * set, which shows the update section and the "on" toggle image. When a gesture is set, the toggle
 * opens the clear screen with request 110; otherwise it opens the set screen with request 107, and
 * onActivityResult redraws the state from the result. Clearing from the list row asks for
 * confirmation, then asks for the login password, compares it with the stored "SpPwd", and writes
 * an empty string to turn gestures off.
 */
package com.solroria.app.account;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.personalcenter.gesture.GestureClearActivity;
import com.solroria.app.personalcenter.gesture.GestureSetActivity;
import com.solroria.app.personalcenter.gesture.GestureUpdateActivity;
import com.solroria.app.util.DialogUtils;

/**
 * 手势密码的管理界面，及关闭开启
 */
public class Gesture extends BaseActivity implements View.OnClickListener {

	TextView tvLeft;
	TextView tvTitle;
	String leftTitle;
	LinearLayout llUpdateGesture;
	RelativeLayout layout_set_gesture, layout_gesture_modify,
			layout_gesture_clear;
	Dialog loginDialog, sureDialog;
	boolean isGesture = false;
	private ToggleButton toggleButton;

	@Override
	protected int getContentViewID() {
		return R.layout.gesture;
	}

	@Override
	protected void initWidget() {
		tvLeft = (TextView) findViewById(R.id.tvback);
		tvLeft.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.all_title);
		tvTitle.setText("手势密码");
		// The back label is whatever the caller passed as "left_title_string".
		leftTitle = getIntent().getStringExtra("left_title_string");
		tvLeft.setText(leftTitle);
		layout_set_gesture = (RelativeLayout) findViewById(R.id.layout_set_gesture);
		layout_set_gesture.setOnClickListener(this);
		layout_gesture_modify = (RelativeLayout) findViewById(R.id.layout_gesture_modify);
		layout_gesture_modify.setOnClickListener(this);
		toggleButton = (ToggleButton) findViewById(R.id.toggleButton1);
		toggleButton.setOnClickListener(this);
		// 清除手势密码
		layout_gesture_clear = (RelativeLayout) findViewById(R.id.layout_gesture_clear);
		layout_gesture_clear.setOnClickListener(this);
		llUpdateGesture = (LinearLayout) findViewById(R.id.llUpdateGesture);
		// A non-empty value means a gesture is stored; the same on or off drawing is repeated in
		// onClick and in onActivityResult case 107.
		String set_gesture = getStringFromSP("SpName", "spset_gesture");
		if (!TextUtils.isEmpty(set_gesture)) {
			llUpdateGesture.setVisibility(View.VISIBLE);
			toggleButton.setBackgroundResource(R.drawable.gesture_toggle_on);
		} else {
			llUpdateGesture.setVisibility(View.GONE);
			toggleButton.setBackgroundResource(R.drawable.gesture_toggle_off);
		}

	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvback:
			finish();
			break;
		case R.id.toggleButton1:
			// The state is read from storage again on each tap rather than kept in a field, so
			// changes made on other screens are picked up.
			String set_gesture = getStringFromSP("SpName", "spset_gesture");
			if (!TextUtils.isEmpty(set_gesture)) {
				llUpdateGesture.setVisibility(View.VISIBLE);
				// The toggle image is redrawn to match the current state before leaving; the
				// opened screen makes any change, and onActivityResult redraws on return.
				toggleButton.setBackgroundResource(R.drawable.gesture_toggle_on);
				Intent intent = new Intent(Gesture.this,
						GestureClearActivity.class);
				startActivityForResult(intent, 110);
			} else {
				llUpdateGesture.setVisibility(View.GONE);
				toggleButton.setBackgroundResource(R.drawable.gesture_toggle_off);
				Intent intent = new Intent(Gesture.this,
						GestureSetActivity.class);
				startActivityForResult(intent, 107);
			}
			break;
		// 修改手势密码
		case R.id.layout_gesture_modify:
			Intent intent = new Intent(Gesture.this,
					GestureUpdateActivity.class);
			startActivity(intent);
			break;
		// 清除手势密码
		case R.id.layout_gesture_clear:
			// 设置是否清除手势密码
			sureDialog = DialogUtils.showPay(Gesture.this);
			TextView tvMsg = (TextView) sureDialog.findViewById(R.id.tvMsg);
			tvMsg.setText("确认清除手势密码？");
			Button btnok = (Button) sureDialog.findViewById(R.id.btn_Ok);
			btnok.setText("取消");
			btnok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sureDialog.dismiss();

				}
			});
			Button btnYes = (Button) sureDialog.findViewById(R.id.btnKan);
			btnYes.setText("确认");
			btnYes.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sureDialog.dismiss();
					loginDialog = DialogUtils.showEdit(Gesture.this);
					TextView tvTxt = (TextView) loginDialog
							.findViewById(R.id.tvTxt);
					tvTxt.setText("请输入登录密码");
					final EditText etPwd = (EditText) loginDialog
							.findViewById(R.id.etPwd);
					Button btnCancel = (Button) loginDialog
							.findViewById(R.id.btnCancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loginDialog.dismiss();

						}
					});
					Button btnOk = (Button) loginDialog.findViewById(R.id.btnOk);
					btnOk.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							loginDialog.dismiss();
							// The typed text is trimmed and must then equal the stored SpPwd
							// exactly; if no password is stored, equals receives null and the
							// check fails.
							String pwd = etPwd.getText().toString().trim();
							String getPwd = getStringFromSP("SpName", "SpPwd");
							if (!pwd.equals(getPwd)) {
								Toast.makeText(Gesture.this, "您输入的登录密码错误",
										Toast.LENGTH_LONG).show();
							} else {
								// An empty string, rather than a removed key, marks the gesture as
								// cleared, which matches the isEmpty checks used elsewhere.
								saveStringToSp("SpName", "spset_gesture", "");
								Toast.makeText(Gesture.this,"清除手势密码成功",Toast.LENGTH_LONG).show();
								loginDialog.dismiss();
								llUpdateGesture.setVisibility(View.GONE);
								toggleButton.setBackgroundResource(R.drawable.gesture_toggle_off);
							}

						}
					});

				}
			});

			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than RESULT_OK leaves the display as it was drawn before the other
		// screen opened.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			// 设置手势密码
			case 107:
				// After the set screen returns, the state is read again instead of being assumed
				// on, so the display follows what was actually stored.
				String set_gesture = getStringFromSP("SpName", "spset_gesture");
				if (!TextUtils.isEmpty(set_gesture)) {
					llUpdateGesture.setVisibility(View.VISIBLE);
					toggleButton
							.setBackgroundResource(R.drawable.gesture_toggle_on);
				} else {
					llUpdateGesture.setVisibility(View.GONE);
					toggleButton
							.setBackgroundResource(R.drawable.gesture_toggle_off);
				}

				break;
			// 清除手势密码
			case 110:
				// After the clear screen reports success, the off state is drawn without reading
				// storage again.
				llUpdateGesture.setVisibility(View.GONE);
				toggleButton.setBackgroundResource(R.drawable.gesture_toggle_off);
		
				break;
			}
		}

	}

}
