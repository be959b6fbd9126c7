// Small stand-in for the GraphView 3.x library (not served by any registry), written for this project.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

public class LineGraphView extends GraphView {
    private final Paint background = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawBackground;
    private float dataPointsRadius = 10f;

    public LineGraphView(Context context, String title) {
        super(context, title);
        background.setColor(0x4c14a0ff);
    }

    public void setDrawBackground(boolean drawBackground) {
        this.drawBackground = drawBackground;
        invalidate();
    }

    @Override public void setBackgroundColor(int color) {
        background.setColor(color);
        invalidate();
    }

    public void setDataPointsRadius(float radius) {
        dataPointsRadius = radius;
        invalidate();
    }

    @Override protected void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top,
            float width, float height, double minX, double minY, double diffX, double diffY) {
        Path line = new Path(), fill = new Path(), points = new Path();
        float bottom = top + height, x = left, y;
        for (int i = 0; i < values.length; i++) {
            x = left + (float) ((values[i].valueX - minX) / diffX * width);
            y = bottom - (float) ((values[i].valueY - minY) / diffY * height);
            if (i == 0) {
                line.moveTo(x, y);
                fill.moveTo(x, bottom);
            } else {
                line.lineTo(x, y);
            }
            fill.lineTo(x, y);
            // Points are drawn whenever the radius is above zero, while GraphView 3.x's
            // LineGraphView draws them only after setDrawDataPoints(true).
            if (dataPointsRadius > 0) {
                points.addCircle(x, y, dataPointsRadius, Path.Direction.CW);
            }
        }
        if (drawBackground && values.length > 0) {
            fill.lineTo(x, bottom);
            fill.close();
            canvas.drawPath(fill, background);
        }
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(line, paint);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(points, paint);
    }
}
