/*
 * Helpers that convert dp to pixels and that fake a pull-down gesture by sending synthetic touch
 * events straight to a view.
 */
package com.solroria.app.util;

import android.content.res.Resources;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * App的工具类
 */
public class Util {

	/**
	 * 转换dp为px
	 * 
	 * @param res Resources
	 * @param dp dp值
	 * @return int px值
	 */
	public static int dpToPx(Resources res, int dp) {
		// The cast truncates: 10 dp at density 1.5 gives 15, but 3 dp gives 4.5, which becomes 4.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, res.getDisplayMetrics());
	}
	
	/**
	 * 模拟下拉刷新
	 * 
	 * @param v View
	 */
	public static void doPullDown(View v) {
		// Needs a laid-out view, because width and height are read directly; a view of 0 height
		// sends only DOWN and UP.
		long downTime = SystemClock.uptimeMillis();
		long eventTime = downTime;
		
		int w = v.getWidth();
		int h = v.getHeight();
		final float STEP_LEN = 2.0f;
		float x = w / 2;
		float y = 0f;

		// 移动的步数，总距离为高度的三分之一
		int stepCount = (int) ((h / 3) / STEP_LEN);

		MotionEvent e = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, x, y, 0);
		v.dispatchTouchEvent(e);
		// Each event is recycled right after its synchronous dispatch and is never touched again,
		// so a fresh one is obtained per step.
		e.recycle();

		// 分步产生Move事件
		for (int n = 0; n < stepCount; n++) {
			// The first MOVE repeats the DOWN position; eventTime is only a timestamp, and no real
			// waiting happens between steps.
			e = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_MOVE, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
			eventTime += 300;
			y += STEP_LEN;
		}

		// 产生UP事件
		e = MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}
}
