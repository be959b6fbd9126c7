// Small stand-in for the GraphView 3.x library (not served by any registry), written for this project.
package com.jjoe64.graphview;

public class GraphViewSeries {
    public static class GraphViewSeriesStyle {
        final int color;
        final int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }

    final String description;
    final GraphViewSeriesStyle style;
    final GraphView.GraphViewData[] values;

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphView.GraphViewData[] values) {
        this.description = description;
        this.style = style;
        this.values = values;
    }
}
