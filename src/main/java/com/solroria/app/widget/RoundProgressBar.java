/*
 * Draws a grey full ring, then a colored arc over it for the progress, then the number;
 * setProgress clamps to 0-100 and schedules a redraw.
 */
package com.solroria.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Ring showing a percentage (0-100) with the number in its middle. */
public class RoundProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(100, progress));
		// postInvalidate can be called from threads other than the UI thread.
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float stroke = 3 * getResources().getDisplayMetrics().density;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// The stroke is 3dp, and the radius shrinks by half of it so the ring fits inside the
		// shorter side.
		float r = Math.min(cx, cy) - stroke / 2;
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(0xFFDDDDDD);
		canvas.drawCircle(cx, cy, r, paint);
		paint.setColor(0xFFE8553D);
		oval.set(cx - r, cy - r, cx + r, cy + r);
		// Starts at -90 (the top) and sweeps clockwise; progress 25 gives a 90-degree arc.
		canvas.drawArc(oval, -90, 360 * progress / 100f, false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(r * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Subtracting half of descent plus ascent centres the text vertically on cy.
		canvas.drawText(progress + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
	}
}
