// Small stand-in for the GraphView 3.x library (not served by any registry), written for this project.
package com.jjoe64.graphview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class GraphView extends LinearLayout {
    public static class GraphViewData {
        final double valueX;
        final double valueY;

        public GraphViewData(double valueX, double valueY) {
            this.valueX = valueX;
            this.valueY = valueY;
        }
    }

    private final String title;
    private final GraphViewStyle style = new GraphViewStyle();
    private final List<GraphViewSeries> series = new ArrayList<GraphViewSeries>();
    private CustomLabelFormatter formatter;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
        setWillNotDraw(false);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public GraphViewStyle getGraphViewStyle() {
        return style;
    }

    public void addSeries(GraphViewSeries s) {
        series.add(s);
        invalidate();
    }

    public void setCustomLabelFormatter(CustomLabelFormatter formatter) {
        this.formatter = formatter;
        invalidate();
    }

    protected String label(double value, boolean isValueX) {
        String s = formatter == null ? null : formatter.formatLabel(value, isValueX);
        if (s == null) {
            // A missing or null custom label always falls back to at most two fraction digits,
            // while GraphView 3.x chooses the digits from the range of the values.
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            s = nf.format(value);
        }
        return s;
    }

    @Override protected void onDraw(Canvas canvas) {
        if (series.isEmpty()) {
            return;
        }
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries s : series) {
            for (GraphViewData d : s.values) {
                minX = Math.min(minX, d.valueX);
                maxX = Math.max(maxX, d.valueX);
                minY = Math.min(minY, d.valueY);
                maxY = Math.max(maxY, d.valueY);
            }
        }
        if (maxY == minY) {
            minY -= 1;
            maxY += 1;
        }
        double diffX = maxX == minX ? 1 : maxX - minX;
        double diffY = maxY - minY;
        int nh = Math.max(2, style.numHorizontalLabels), nv = Math.max(2, style.numVerticalLabels);
        String[] vLabels = new String[nv];
        paint.setTextSize(style.textSize);
        float labelW = style.verticalLabelsWidth;
        for (int i = 0; i < nv; i++) {
            vLabels[i] = label(maxY - i * diffY / (nv - 1), false);
            if (style.verticalLabelsWidth == 0) {
                labelW = Math.max(labelW, paint.measureText(vLabels[i]));
            }
        }
        float ts = style.textSize, top = ts;
        if (title != null && title.length() > 0) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(style.horizontalLabelsColor);
            canvas.drawText(title, getWidth() / 2f, ts, paint);
            top += ts;
        }
        float left = labelW + ts / 2, width = getWidth() - left - ts / 2, height = getHeight() - top - ts * 1.6f;

        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < nv; i++) {
            float y = top + i * height / (nv - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(left, y, left + width, y, paint);
            paint.setColor(style.verticalLabelsColor);
            paint.setTextAlign(style.verticalLabelsAlign);
            float x = style.verticalLabelsAlign == Paint.Align.RIGHT ? labelW
                    : style.verticalLabelsAlign == Paint.Align.CENTER ? labelW / 2 : 0;
            canvas.drawText(vLabels[i], x, y + ts / 3, paint);
        }
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < nh; i++) {
            float x = left + i * width / (nh - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(x, top, x, top + height, paint);
            paint.setColor(style.horizontalLabelsColor);
            String text = label(minX + i * diffX / (nh - 1), true);
            float half = paint.measureText(text) / 2;
            canvas.drawText(text, Math.max(half, Math.min(getWidth() - half, x)), getHeight() - ts / 2, paint);
        }
        for (GraphViewSeries s : series) {
            paint.setColor(s.style.color);
            paint.setStrokeWidth(s.style.thickness);
            drawSeries(canvas, s.values, left, top, width, height, minX, minY, diffX, diffY);
        }
    }

    protected abstract void drawSeries(Canvas canvas, GraphViewData[] values, float left, float top,
            float width, float height, double minX, double minY, double diffX, double diffY);
}
