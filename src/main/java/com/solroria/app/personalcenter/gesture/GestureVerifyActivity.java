/*
 * Asks for the saved gesture and calls onVerified, which here just closes, when a drawing equals
 * spset_gesture. The forget and other-account links both call onForget, which logs the user out by
 * clearing the login flag, uid, head icon and gesture, then opens Login. Subclasses change these
 * outcomes by overriding onVerified and onForget while keeping the widgets and the check.
 */
package com.solroria.app.personalcenter.gesture;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;
import com.solroria.app.login.Login;
import com.solroria.app.util.StringUtils;

/**
 * 启动时验证手势密码；忘记手势或换账号则退出登录并去登录
 */
public class GestureVerifyActivity extends BaseActivity implements View.OnClickListener,
		GestureView.OnCompleteListener {

	protected GestureView gestureView;
	protected TextView tvTip, tvTitle, tvCancel, tvOther;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_gesture_verify;
	}

	@Override
	protected void initWidget() {
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvTip = (TextView) findViewById(R.id.text_tip);
		tvCancel = (TextView) findViewById(R.id.text_cancel);
		tvCancel.setOnClickListener(this);
		tvOther = (TextView) findViewById(R.id.text_other_account);
		tvOther.setOnClickListener(this);
		findViewById(R.id.text_forget_gesture).setOnClickListener(this);
		((TextView) findViewById(R.id.text_phone_number)).setText(StringUtils
				.telConvert(getStringFromSP("SpName", "SpAccount")));
		gestureView = (GestureView) findViewById(R.id.gesture_container);
		gestureView.setOnCompleteListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onComplete(String code) {
		// An exact string compare of the dot order; the same dots drawn in another order do not
		// match.
		if (code.equals(getStringFromSP("SpName", "spset_gesture"))) {
			onVerified();
		} else {
			tvTip.setText("手势密码错误，请重新绘制");
			tvTip.setTextColor(Color.RED);
			gestureView.showWrong();
		}
	}

	/**
	 * Hook for subclasses; the base only closes, uncovering the screen beneath.
	 */
	protected void onVerified() {
		finish();
	}

	protected void onForget() {
		saveBooleanToSp("SpName", "SpIsLogin", false);
		saveStringToSp("SpName", "SpUid", "");
		saveStringToSp("SpName", "spheadicon_string", "");
		saveStringToSp("SpName", "spset_gesture", "");
		// Login is started before finish, so it comes up in place of this screen.
		startActivity(new Intent(this, Login.class));
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			finish();
			break;
		case R.id.text_forget_gesture:
		case R.id.text_other_account:
			onForget();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back sends the whole task to the background instead of finishing, so this screen cannot
		// be skipped with back.
		moveTaskToBack(true);
	}
}
