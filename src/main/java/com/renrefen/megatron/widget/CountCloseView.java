/*
 * Draws a countdown number centred in the view. When the count reaches zero it draws an X made of
 * two diagonal lines instead, and it stays unclickable while counting. Callers set the starting
 * count with setCountTime, then call startCountdown, which posts a one-second runnable that
 * decrements the count and redraws.
 */
package com.renrefen.megatron.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.renrefen.megatron.R;

public class CountCloseView extends View {
    private int ringColor, textColor;
    private float strokeWidth;
    private int countTime;
    private Paint paint = new Paint();

    public CountCloseView(Context context) {
        this(context, null);
    }

    public CountCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        final TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountCloseView);

        // Attributes are read by position within the CountCloseView styleable array. The stroke
        // width falls back to 2 pixels.
        ringColor = array.getColor(3, Color.WHITE);
        textColor = array.getColor(1, Color.WHITE);
        strokeWidth = array.getDimension(4, 2F);

        array.recycle();
    }

    public void startCountdown() {
        if (countTime <= 0) {
            this.setClickable(true);
            return;
        }

        this.setClickable(false);
        // Trace for a count of 3: the ticks leave it at 2, 1 and then 0, and the X appears after
        // the third tick. The fourth tick sees 0, makes the view clickable and moves the count to
        // -1. After that, clickability never changes, though the runnable keeps reposting.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (countTime >= 0) {
                    setClickable(countTime == 0);
                }
                countTime--;
                invalidate();
                postDelayed(this, 1000);
            }
        }, 1000);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int center = getWidth() / 2;
        final float centerX = center;

        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setAntiAlias(true);

        paint.setColor(textColor);
        if (countTime > 0) {
            final String text = String.valueOf(countTime);

            paint.setStyle(Paint.Style.FILL);
            paint.setTextSize(1.3F * centerX);
            final Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            // Centres the text vertically: it starts half the spare height below the top, then
            // subtracts the negative ascent to move from the glyph box top down to the baseline.
            int baseline = (getHeight() - (fontMetricsInt.descent - fontMetricsInt.ascent)) / 2 - fontMetricsInt.ascent;
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text, centerX, baseline, paint);
        } else {
            // The X spans the middle half of the width on both axes. For example, a width of 40
            // gives lines between (10,10) and (30,30).
            canvas.drawLine(center / 2, center / 2, center * 3 / 2, center * 3 / 2, paint);
            canvas.drawLine(center / 2, center * 3 / 2, center * 3 / 2, center / 2, paint);
        }
    }

    /**
     * Neither redraws nor starts anything, so call it before startCountdown.
     */
    public void setCountTime(int countTime) {
        this.countTime = countTime;
    }
}
