// Small stand-in for the GraphView 3.x library (not served by any registry), written for this project.
package com.jjoe64.graphview;

public interface CustomLabelFormatter {
    String formatLabel(double value, boolean isValueX);
}
