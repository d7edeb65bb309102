package com.fenvenex.dsp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.fenvenex.dsp.R;
import com.fenvenex.dsp.dialog.ProgressCounter;

/**
 * Draws a countdown disc: a filled background circle, centred text, an outer ring and a progress
 * arc from 12 o'clock. It reuses the CircleProgressView styleable plus circleBgColor, and the
 * content attribute is used whole as the initial text. setOverage converts a remaining amount into
 * progress. setProgress clamps it to 0..max, sets the text to the remaining count and posts a
 * redraw.
 */
public class CircleProgressView2 extends View implements ProgressCounter {
    private int progress;
    /**
     * Divisor of the arc sweep in onDraw, so it must not be zero; the default is 30.
     */
    private int max = 30;
    private String text = "";

    private Paint paint = new Paint();

    private int roundColor;
    private int progressColor;
    private float strokeWidth;
    private int textColor;
    private float textSize;
    private int bgColor;

    public CircleProgressView2(Context context) {
        this(context, null);
    }

    public CircleProgressView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        roundColor = mTypedArray.getColor(R.styleable.CircleProgressView_circleRoundColor, Color.WHITE);
        progressColor = mTypedArray.getColor(R.styleable.CircleProgressView_circleRoundProgressColor, 0xffff0000);
        strokeWidth = mTypedArray.getDimension(R.styleable.CircleProgressView_circleRoundWidth, 5f);
        textColor = mTypedArray.getColor(R.styleable.CircleProgressView_circleTextColor, Color.WHITE);
        textSize = mTypedArray.getDimension(R.styleable.CircleProgressView_circleTextSize, 15f);
        bgColor = mTypedArray.getColor(R.styleable.CircleProgressView_circleBgColor, Color.TRANSPARENT);
        text = mTypedArray.getString(R.styleable.CircleProgressView_circleContent);
        // getString returns null when the attribute is absent, and the empty string keeps
        // measureText and drawText from receiving null.
        text = text == null ? "" : text;
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int centre = getWidth() / 2;
        // Centre comes from the width alone, so the view is expected to be square; the radius is
        // inset by half the stroke to keep the ring inside the bounds.
        int radius = (int) (centre - strokeWidth / 2);

        paint.setColor(bgColor);
        paint.setStyle(Paint.Style.FILL); // 实心
        paint.setStrokeWidth(strokeWidth); // 圆环宽度
        paint.setAntiAlias(true); // 消除锯齿
        // The background disc uses the ring's radius, so the fill reaches the middle of the ring
        // stroke.
        canvas.drawCircle(centre, centre, radius, paint);

        //绘制文字
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(textSize);
        float l = paint.measureText(text);
        // The text is centred horizontally by its measured width, and the baseline is pushed
        // textSize*2/5 below centre to centre it roughly vertically. For example, textSize 15 puts
        // the baseline 6 below centre.
        canvas.drawText(text, centre - l / 2, centre + textSize * 2 / 5, paint);

        // 外层圆
        paint.setColor(roundColor); // 圆环的颜色
        // Switching back to STROKE is needed; with FILL still set, this circle would paint a solid
        // disc over the text.
        paint.setStyle(Paint.Style.STROKE); // 空心
        paint.setStrokeWidth(strokeWidth); // 圆环宽度
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);

        // 圆弧
        paint.setColor(progressColor); // 进度颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        // For example, progress 15 with max 30 sweeps 180 degrees; the integer division drops any
        // fraction.
        canvas.drawArc(oval, -90, 360 * progress / max, // 根据进度画圆弧
                false, paint);
    }

    /**
     * 设置进度的最大值
     */
    @Override
    public void setMax(int max) {
        // Takes effect on the next setProgress or draw; it does not re-clamp the stored progress.
        this.max = max;
    }

    @Override
    public void setOverage(int overage) {
        // For example, max 30 and overage 40 give progress -10, which is clamped to 0, so the text
        // reads "30".
        setProgress(max - overage);
    }

    public void setProgress(int progress) {
        if (progress < 0)
            progress = 0;
        if (progress > max)
            progress = max;
        if (progress <= max) {
            this.progress = progress;
            text = (max - progress) + "";
            // postInvalidate allows calls from a non-UI thread.
            postInvalidate();
        }
    }

}
