// Stand-in for MPAndroidChart's LineChart (a chart library, not rebuilt here): draws the data
// set as a straight polyline in its colour, with the set's label on top and the x labels below.
// No animation, touch, zoom or grid.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.List;

public class LineChart extends View {
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        textPaint.setTextSize(12 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void animateY(int durationMillis) {
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas MPAndroidChart draws its no-data text in
        // the empty view.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        LineDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> xVals = data.getXVals();
        float pad = 12 * getResources().getDisplayMetrics().density;
        float textSize = textPaint.getTextSize();

        // The label is drawn as plain text at the top left, whereas MPAndroidChart's legend puts
        // it below the chart by default, beside a coloured form.
        if (set.getLabel() != null) {
            textPaint.setColor(legend.getTextColor());
            textPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(set.getLabel(), pad, pad + textSize, textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        float left = pad;
        float right = getWidth() - pad;
        float top = pad + 2 * textSize;
        float bottom = getHeight() - pad - 2 * textSize;

        // Top is the left axis maximum when set; the bottom is 0 unless a value is lower.
        int slots = xVals == null ? 0 : xVals.size();
        float max = Float.NEGATIVE_INFINITY;
        float min = 0;
        for (Entry entry : entries) {
            slots = Math.max(slots, entry.getXIndex() + 1);
            max = Math.max(max, entry.getVal());
            min = Math.min(min, entry.getVal());
        }
        if (!Float.isNaN(axisLeft.getAxisMaxValue())) {
            max = axisLeft.getAxisMaxValue();
        }
        if (!(max > min)) {
            max = min + 1;
        }
        float xStep = slots > 1 ? (right - left) / (slots - 1) : 0;

        // X labels go along the bottom edge here, whereas MPAndroidChart's XAxis is placed at the
        // top by default.
        if (xVals != null) {
            textPaint.setColor(xAxis.getTextColor());
            for (int i = 0; i < xVals.size(); i++) {
                canvas.drawText(xVals.get(i), left + i * xStep, getHeight() - pad, textPaint);
            }
        }

        Path path = new Path();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float x = left + entry.getXIndex() * xStep;
            float y = bottom - (entry.getVal() - min) / (max - min) * (bottom - top);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        linePaint.setColor(set.getColor());
        canvas.drawPath(path, linePaint);
    }
}
