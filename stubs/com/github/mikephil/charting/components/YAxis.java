// Stand-in for MPAndroidChart's YAxis (a chart library, not rebuilt here): only the top value
// is kept, for scaling; no grid lines or labels are drawn.
package com.github.mikephil.charting.components;

public class YAxis {
    private float axisMaxValue = Float.NaN;

    public void setDrawGridLines(boolean enabled) {
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** NaN until set, meaning the chart scales to its highest value. */
    public float getAxisMaxValue() {
        return axisMaxValue;
    }

    public void setDrawLabels(boolean enabled) {
    }
}
