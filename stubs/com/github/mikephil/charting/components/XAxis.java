// Stand-in for MPAndroidChart's XAxis (a chart library, not rebuilt here): the colour the
// stand-in chart draws the x labels in; no grid lines are drawn.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class XAxis {
    private int textColor = Color.BLACK;

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setDrawGridLines(boolean enabled) {
    }
}
