// Stand-in for MPAndroidChart's BarEntry (a chart library, not rebuilt here): a plain Entry.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float val, int xIndex) {
        super(val, xIndex);
    }
}
