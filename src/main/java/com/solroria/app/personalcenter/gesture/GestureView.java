/*
 * Draws a 3x3 dot grid and follows a finger across it. Each dot the touch comes within 0.3 of a
 * cell of is added once, in order, to points. Lifting the finger turns that order into a digit
 * string for the listener. Lines join the chosen dots and trail to the finger while it moves.
 * After a report the pattern clears itself after a delay, longer if the listener called showWrong,
 * and a new touch clears it at once.
 */
package com.solroria.app.personalcenter.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solroria.app.base.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码点阵，抬手时把连过的点序号（0-8）拼成字符串回调
 */
public class GestureView extends View {

	public interface OnCompleteListener {
		void onComplete(String code);
	}

	// 按 Constants.POINT_STATE_NORMAL / SELECTED / WRONG 取色
	private static final int[] COLORS = { Color.parseColor("#CCCCCC"), Color.parseColor("#E8553D"), Color.RED };
	/**
	 * Dot indices 0-8 in the order touched; contains checks keep out repeats.
	 */
	private List<Integer> points = new ArrayList<Integer>();
	private boolean wrong;
	/**
	 * -1 means no trailing line to the finger.
	 */
	private float moveX = -1, moveY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnCompleteListener listener;
	/**
	 * Shared by the delayed clear and by ACTION_DOWN, which cancels any pending run before calling
	 * it directly.
	 */
	private Runnable reset = new Runnable() {
		@Override
		public void run() {
			points.clear();
			wrong = false;
			invalidate();
		}
	};

	public GestureView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCompleteListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	// 当前图案标红，稍后清除
	public void showWrong() {
		wrong = true;
		invalidate();
	}

	private float cell() {
		// Cells are square and sized from the shorter side; e.g. a 600x900 view gives 200 px
		// cells.
		return Math.min(getWidth(), getHeight()) / 3f;
	}

	private float cx(int i) {
		// The grid is centred; for 600x900, dot 5 is column 2, row 1, so cx = 0 + 200 * 2.5 = 500
		// and cy = 150 + 200 * 1.5 = 450.
		return (getWidth() - cell() * 3) / 2 + cell() * (i % 3 + 0.5f);
	}

	private float cy(int i) {
		return (getHeight() - cell() * 3) / 2 + cell() * (i / 3 + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float r = cell() * 0.18f;
		paint.setStrokeWidth(r / 3);
		paint.setColor(COLORS[wrong ? Constants.POINT_STATE_WRONG : Constants.POINT_STATE_SELECTED]);
		for (int k = 1; k < points.size(); k++) {
			canvas.drawLine(cx(points.get(k - 1)), cy(points.get(k - 1)), cx(points.get(k)), cy(points.get(k)), paint);
		}
		if (moveX >= 0 && !points.isEmpty()) {
			int last = points.get(points.size() - 1);
			canvas.drawLine(cx(last), cy(last), moveX, moveY, paint);
		}
		for (int i = 0; i < 9; i++) {
			int state = !points.contains(i) ? Constants.POINT_STATE_NORMAL
					: wrong ? Constants.POINT_STATE_WRONG : Constants.POINT_STATE_SELECTED;
			paint.setColor(COLORS[state]);
			canvas.drawCircle(cx(i), cy(i), state == Constants.POINT_STATE_NORMAL ? r * 0.6f : r, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			removeCallbacks(reset);
			reset.run();
		// ACTION_DOWN falls through to here, so the dot under the first touch is taken at once.
		case MotionEvent.ACTION_MOVE:
			for (int i = 0; i < 9; i++) {
				// Only dots near each sampled position are added, checked in index order, so a
				// very fast move can pass a dot without taking it.
				if (!points.contains(i) && Math.hypot(x - cx(i), y - cy(i)) < cell() * 0.3f) {
					points.add(i);
				}
			}
			moveX = x;
			moveY = y;
			break;
		case MotionEvent.ACTION_UP:
			moveX = -1;
			if (!points.isEmpty()) {
				StringBuilder code = new StringBuilder();
				for (int i : points) {
					code.append(i);
				}
				if (listener != null) {
					listener.onComplete(code.toString());
				}
				// wrong is read after onComplete, so a showWrong call made by the listener
				// stretches the clear delay to 1000 ms.
				postDelayed(reset, wrong ? 1000 : Constants.MESSAGE_DELAY);
			}
			break;
		}
		invalidate();
		return true;
	}
}
