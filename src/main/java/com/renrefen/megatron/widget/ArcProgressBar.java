/*
 * Ring progress indicator. It draws a faint full-circle track and then an arc for progress over
 * max, starting at twelve o'clock and running clockwise, on top of the view's own background.
 * setProgress stores both values and redraws, and drawing reads them through getSweepAngle.
 */
package com.renrefen.megatron.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：沿控件边缘从 12 点方向顺时针画出 progress / max 的弧，中间是控件自身的背景（如播放按钮）。
 */
public class ArcProgressBar extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * max stays at 100 until setProgress supplies another value; progress starts at zero.
     */
    private int max = 100;
    private int progress;

    public ArcProgressBar(Context context) {
        this(context, null);
    }

    public ArcProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Two density-independent pixels, for example 6 px at density 3.
        float strokeWidth = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(0x33FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#FF7273"));
    }

    /**
     * A max of zero or less draws nothing; progress is kept within 0..max.
     */
    public void setProgress(int progress, int max) {
        this.max = max;
        // Example: progress 150 with max 100 is stored as 100, and -5 is stored as 0.
        this.progress = max <= 0 ? 0 : Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    /**
     * The sweep in degrees that the current progress draws.
     */
    float getSweepAngle() {
        // Float math avoids integer truncation: progress 25 of 100 gives 90 degrees.
        return max <= 0 ? 0f : 360f * progress / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by half the stroke width keeps the whole stroke inside the view, because a
        // stroke is centred on the arc's path.
        float inset = progressPaint.getStrokeWidth() / 2;
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // Canvas angle 0 is three o'clock and positive sweeps run clockwise, so -90 starts the arc
        // at the top.
        canvas.drawArc(arcBounds, -90, getSweepAngle(), false, progressPaint);
    }
}
