/*
 * Draws a circular countdown: the remaining value and a unit side by side with a caption below,
 * inside a ring whose arc grows with elapsed progress. Colours, sizes and text come from the
 * CircleProgressView styleable, and the content attribute is split on '#' into the three texts.
 * setOverage turns a remaining amount into progress and setProgress clamps it, stores it, rewrites
 * the value text as max minus progress, and schedules a redraw.
 */
package com.fenvenex.dsp.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.fenvenex.dsp.R;

public class CircleProgressView extends View {
    /**
     * Elapsed amount, kept within 0..max by setProgress; onDraw sweeps the arc from it.
     */
    private int progress;
    /**
     * Divisor of the arc sweep in onDraw, so it must not be zero; the default is 30.
     */
    private int max = 30;
    private String valueText = "";
    private String unitText = "";
    private String captionText = "";

    private Paint paint = new Paint();

    private int roundColor;
    private int progressColor;
    private float strokeWidth;
    private int textColor;
    private float textSize;
    private float contentSize;
    private float blankWidth;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressView);
        roundColor = mTypedArray.getColor(R.styleable.CircleProgressView_circleRoundColor, Color.WHITE);
        progressColor = mTypedArray.getColor(R.styleable.CircleProgressView_circleRoundProgressColor, 0xffff0000);
        strokeWidth = mTypedArray.getDimension(R.styleable.CircleProgressView_circleRoundWidth, 5f);
        textColor = mTypedArray.getColor(R.styleable.CircleProgressView_circleTextColor, Color.WHITE);
        textSize = mTypedArray.getDimension(R.styleable.CircleProgressView_circleTextSize, 15f);
        contentSize = mTypedArray.getDimension(R.styleable.CircleProgressView_circleContSize, 15f);
        blankWidth = mTypedArray.getDimension(R.styleable.CircleProgressView_circleBlank, 10f);
        //文案以#分隔为三部分：数值、文字单位、文字描述
        String cont = mTypedArray.getString(R.styleable.CircleProgressView_circleContent);
        if (!TextUtils.isEmpty(cont)) {
            // Only a split with at least three parts is used, and parts after the third are
            // ignored. For example "5#s#left" gives value "5", unit "s" and caption "left", while
            // "5#s" leaves all three empty.
            String[] strings = cont.split("#");
            if (strings.length > 2) {
                valueText = strings[0];
                unitText = strings[1];
                captionText = strings[2];
            }
        }
        mTypedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used for both centre coordinates, so the ring assumes a square view.
        // With width 100 and stroke 5, centre is 50 and radius is (int)47.5 = 47, which keeps the
        // stroke inside the view.
        int centre = getWidth() / 2;
        int radius = (int) (centre - strokeWidth / 2);
        //绘制文字
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(textColor);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setTextSize(contentSize);
        // The unit and the value are measured at their own text sizes so the pair can be centred
        // as one row. For example, a value 40 wide, a gap of 4 and a unit 20 wide give leftX =
        // centre - 32.
        float unitTextWidth = paint.measureText(unitText);
        paint.setTextSize(textSize);
        float valueTextWidth = paint.measureText(valueText);
        float gap = 4;
        float leftX = centre - (valueTextWidth + gap + unitTextWidth) / 2.0f;
        // The value/unit baseline sits blankWidth/2 above the centre, and the caption baseline
        // sits contentSize + blankWidth/2 below it.
        canvas.drawText(valueText, leftX, centre - blankWidth / 2, paint);
        paint.setTextSize(contentSize);
        canvas.drawText(unitText, leftX + valueTextWidth + gap, centre - blankWidth / 2, paint);
        // The paint is still at contentSize here, so the caption is measured and drawn at that
        // size.
        float caX = centre - paint.measureText(captionText) / 2.0f;
        canvas.drawText(captionText, caX, centre + contentSize + blankWidth / 2, paint);

        // 外层圆
        paint.setColor(roundColor); // 圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 空心
        paint.setStrokeWidth(strokeWidth); // 圆环宽度
        // The same Paint is reused on every frame, so after the first draw the text is
        // anti-aliased too.
        paint.setAntiAlias(true); // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);

        // 圆弧
        paint.setColor(progressColor); // 进度颜色
        RectF oval = new RectF(centre - radius, centre - radius, centre
                + radius, centre + radius);
        // Integer arithmetic, clockwise from 12 o'clock (-90). For example, progress 10 with max
        // 30 sweeps 120 degrees.
        canvas.drawArc(oval, -90, 360 * progress / max, // 根据进度画圆弧
                false, paint);
    }

    /**
     * 设置进度的最大值
     */
    public void setMax(int max) {
        // Neither re-clamps the current progress nor redraws; the new value only applies from the
        // next setProgress or draw.
        this.max = max;
    }

    public void setOverage(int overage) {
        // For example, max 30 and overage 12 give progress 18, and the value text becomes "12".
        setProgress(max - overage);
    }

    public void setProgress(int progress) {
        if (progress < 0)
            progress = 0;
        if (progress > max)
            progress = max;
        if (progress <= max) {
            this.progress = progress;
            valueText = max - progress + "";
            // postInvalidate lets the progress be set from a non-UI thread.
            postInvalidate();
        }
    }

}
