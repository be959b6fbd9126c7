/*
 * Adds a check of the stored gesture before the set flow. Until a drawing equals spset_gesture,
 * each attempt only shows an error; after that, every drawing goes through
 * GestureSetActivity.onComplete.
 */
package com.solroria.app.personalcenter.gesture;

/**
 * 修改手势密码：先验证原手势，再按设置流程绘制新手势
 */
public class GestureUpdateActivity extends GestureSetActivity {

	/**
	 * Set once and never cleared, so the reset link restarts only the new-gesture part.
	 */
	private boolean verified;

	@Override
	protected void initWidget() {
		super.initWidget();
		tvTitle.setText("修改手势密码");
		showTip("请绘制原手势密码", false);
	}

	@Override
	public void onComplete(String code) {
		if (verified) {
			super.onComplete(code);
		} else if (code.equals(getStringFromSP("SpName", "spset_gesture"))) {
			verified = true;
			showTip("请绘制新的解锁图案，至少连接4个点", false);
		} else {
			showTip("原手势密码错误，请重新绘制", true);
			gestureView.showWrong();
		}
	}
}
