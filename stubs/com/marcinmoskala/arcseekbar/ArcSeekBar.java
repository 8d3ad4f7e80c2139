// Stand-in for ArcSeekBar (a UI library, not rebuilt here): draws a half-circle track and the
// progress arc over it, swept by progress / maxProgress clamped to [0, 1]; it takes no input.
package com.marcinmoskala.arcseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ArcSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress = 0;

    public ArcSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to View, so colours, stroke width and maximum stay fixed here,
     * whereas the library reads its own XML attributes, such as progress colour and maximum
     * progress.
     */
    public ArcSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float strokeWidth = 4 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFFC107);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        float radius = Math.min((getWidth() - 2 * inset) / 2, getHeight() - 2 * inset);
        if (radius <= 0) {
            return;
        }
        float centerX = getWidth() / 2f;
        float centerY = inset + radius;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        float fraction = maxProgress > 0 ? (float) progress / maxProgress : 0;
        fraction = Math.max(0, Math.min(1, fraction));
        canvas.drawArc(oval, 180, 180, false, trackPaint);
        canvas.drawArc(oval, 180, 180 * fraction, false, progressPaint);
    }
}
