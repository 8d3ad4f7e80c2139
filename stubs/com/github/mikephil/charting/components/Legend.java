// Stand-in for MPAndroidChart's Legend (a chart library, not rebuilt here): the colour the
// stand-in chart draws the data set's label in.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class Legend {
    private int textColor = Color.BLACK;

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
