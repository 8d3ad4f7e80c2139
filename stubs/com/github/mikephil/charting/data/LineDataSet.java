// Stand-in for MPAndroidChart's LineDataSet (a chart library, not rebuilt here): entries, a
// label and a line colour; the stand-in chart draws straight segments, never cubic curves.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class LineDataSet {
    private final List<Entry> yVals;
    private final String label;
    private int color = Color.BLACK;

    public LineDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals;
        this.label = label;
    }

    public void setDrawCubic(boolean enabled) {
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setValueTextColor(int color) {
        // The stand-in chart draws no value labels.
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }
}
