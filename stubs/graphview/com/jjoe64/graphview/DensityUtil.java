// Small stand-in for the GraphView 3.x library (not served by any registry), written for this project.
package com.jjoe64.graphview;

import android.content.Context;

public class DensityUtil {
    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
