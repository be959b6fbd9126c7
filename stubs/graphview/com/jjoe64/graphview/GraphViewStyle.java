// Small stand-in for the GraphView 3.x library (not served by any registry), written for this project.
package com.jjoe64.graphview;

import android.graphics.Color;
import android.graphics.Paint;

public class GraphViewStyle {
    /**
     * This stub uses gray labels on a light gray grid, while GraphView 3.x defaults to white
     * labels and a dark gray grid.
     */
    int gridColor = Color.LTGRAY;
    int horizontalLabelsColor = Color.DKGRAY;
    int verticalLabelsColor = Color.DKGRAY;
    int numHorizontalLabels = 5;
    int numVerticalLabels = 5;
    float textSize = 24f;
    Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
    int verticalLabelsWidth;

    public void setGridColor(int c) { gridColor = c; }
    public void setHorizontalLabelsColor(int c) { horizontalLabelsColor = c; }
    public void setVerticalLabelsColor(int c) { verticalLabelsColor = c; }
    public void setNumHorizontalLabels(int n) { numHorizontalLabels = n; }
    public void setNumVerticalLabels(int n) { numVerticalLabels = n; }
    public void setTextSize(float size) { textSize = size; }
    public void setVerticalLabelsAlign(Paint.Align align) { verticalLabelsAlign = align; }
    public void setVerticalLabelsWidth(int width) { verticalLabelsWidth = width; }
}
