// Small stand-in for the GraphView 3.x library (not served by any registry), written for this project.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public class BarGraphView extends GraphView {
    private boolean drawValuesOnTop;

    public BarGraphView(Context context, String title) {
        super(context, title);
    }

    public void setDrawValuesOnTop(boolean drawValuesOnTop) {
        this.drawValuesOnTop = drawValuesOnTop;
        invalidate();
    }

    @Override protected void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top,
            float width, float height, double minX, double minY, double diffX, double diffY) {
        float slot = width / Math.max(1, values.length), bottom = top + height;
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < values.length; i++) {
            float x = left + i * slot;
            float y = bottom - (float) ((values[i].valueY - minY) / diffY * height);
            canvas.drawRect(x + slot / 10, y, x + slot * 9 / 10, bottom, paint);
            if (drawValuesOnTop) {
                canvas.drawText(label(values[i].valueY, false), x + slot / 2, y - 4, paint);
            }
        }
    }
}
