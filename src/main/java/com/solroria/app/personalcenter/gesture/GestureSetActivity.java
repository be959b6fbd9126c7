/*
 * Records a new gesture in two passes. The first valid drawing is kept in first, and an identical
 * second drawing is saved as spset_gesture with RESULT_OK before the screen closes. A drawing with
 * fewer than four points, or a mismatch, turns red through showWrong and leaves first as it was.
 * The reset link clears first to start over, and the protected views and showTip let
 * GestureUpdateActivity reuse the flow.
 */
package com.solroria.app.personalcenter.gesture;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.solroria.app.R;
import com.solroria.app.base.BaseActivity;

/**
 * 设置手势密码：绘制两次一致后保存到 spset_gesture
 */
public class GestureSetActivity extends BaseActivity implements View.OnClickListener,
		GestureView.OnCompleteListener {

	protected GestureView gestureView;
	protected TextView tvTip, tvTitle;
	private TextView tvReset;
	/**
	 * null until an accepted first drawing is stored.
	 */
	private String first;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_gesture_edit;
	}

	@Override
	protected void initWidget() {
		tvTitle = (TextView) findViewById(R.id.text_title);
		tvTip = (TextView) findViewById(R.id.text_tip);
		tvReset = (TextView) findViewById(R.id.text_reset);
		tvReset.setOnClickListener(this);
		findViewById(R.id.text_cancel).setOnClickListener(this);
		gestureView = (GestureView) findViewById(R.id.gesture_container);
		gestureView.setOnCompleteListener(this);
	}

	@Override
	protected void initData() {
	}

	protected void showTip(String tip, boolean error) {
		tvTip.setText(tip);
		tvTip.setTextColor(error ? Color.RED : Color.parseColor("#333333"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_cancel:
			finish();
			break;
		case R.id.text_reset:
			// Hiding reset again matches the state before any first drawing.
			first = null;
			tvReset.setVisibility(View.INVISIBLE);
			showTip("绘制解锁图案，至少连接4个点", false);
			break;
		}
	}

	@Override
	public void onComplete(String code) {
		// Each point is one digit 0-8, so length is the point count; e.g. "012" (three points) is
		// rejected.
		if (code.length() < 4) {
			showTip("至少连接4个点，请重新绘制", true);
			gestureView.showWrong();
		} else if (first == null) {
			first = code;
			tvReset.setVisibility(View.VISIBLE);
			showTip("请再次绘制解锁图案", false);
		} else if (!first.equals(code)) {
			showTip("与上次绘制不一致，请重新绘制", true);
			gestureView.showWrong();
		} else {
			saveStringToSp("SpName", "spset_gesture", code);
			showShortToast("手势密码设置成功");
			setResult(RESULT_OK);
			finish();
		}
	}
}
