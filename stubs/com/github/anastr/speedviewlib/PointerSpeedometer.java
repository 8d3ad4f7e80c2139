// Stand-in for SpeedView's PointerSpeedometer (a gauge library, not rebuilt here): shows the
// speed at once (no animation) as a pointer on a 0-100 dial and as text with the unit.
package com.github.anastr.speedviewlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.Locale;

public class PointerSpeedometer extends View {
    private static final float MAX_SPEED = 100;

    private final Paint dialPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float speed = 0;
    private String unit = "";

    public PointerSpeedometer(Context context) {
        this(context, null);
    }

    public PointerSpeedometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        dialPaint.setStyle(Paint.Style.STROKE);
        dialPaint.setStrokeWidth(6 * density);
        dialPaint.setColor(0x66FFFFFF);
        pointerPaint.setStrokeWidth(3 * density);
        pointerPaint.setStrokeCap(Paint.Cap.ROUND);
        pointerPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(20 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFFFFFFF);
    }

    public void speedTo(float speed) {
        this.speed = speed;
        invalidate();
    }

    /** Sets the speed at once; the duration is accepted but not animated. */
    public void speedTo(float speed, long durationMillis) {
        speedTo(speed);
    }

    public float getSpeed() {
        return speed;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public String getUnit() {
        return unit;
    }

    /** The text shown, e.g. "26.0°C". */
    public String getSpeedText() {
        return String.format(Locale.US, "%.1f%s", speed, unit);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = dialPaint.getStrokeWidth();
        float radius = Math.min(getWidth(), getHeight()) / 2f - inset;
        if (radius <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        // The dial runs clockwise over 270 degrees, from bottom left (0) to bottom right (100).
        canvas.drawArc(oval, 135, 270, false, dialPaint);
        float fraction = Math.max(0, Math.min(1, speed / MAX_SPEED));
        double angle = Math.toRadians(135 + 270 * fraction);
        float length = radius * 0.8f;
        canvas.drawLine(centerX, centerY, centerX + (float) (length * Math.cos(angle)),
                centerY + (float) (length * Math.sin(angle)), pointerPaint);
        canvas.drawText(getSpeedText(), centerX, centerY + radius * 0.6f, textPaint);
    }
}
