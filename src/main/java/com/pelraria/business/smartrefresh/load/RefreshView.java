/*
 * Custom view that draws one stroked circle and, between startAnimation and stopAnimation, pulses
 * its alpha and scale with endless reversing animators. Its size comes from radius plus stroke
 * width, so changing either requests a new layout. The stroke width can also follow the scale
 * animation when both animation bounds are set. The constructor reads radius, stroke width, colour
 * and the square flag from XML attributes. Alphas, scales and both durations are set through
 * setters before startAnimation.
 */
package com.pelraria.business.smartrefresh.load;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.business.R;

public class RefreshView extends View {

    private static final String TAG = "RefreshView";
    private static final float DEFAULT_RADIUS_DP = 1f;
    private static final float DEFAULT_STROKE_WIDTH_DP = 2f;

    /**
     * Circle radius in pixels; the default is 1 dp converted by dpToPx.
     */
    private float raduis;
    private float strokeWidth;
    /**
     * Durations in milliseconds; both stay 0 until setAlphaDuring and setScaleDuring are called.
     */
    private long alphaDuring;
    private long scaleDuring;
    private boolean forceWrapSquare;
    private float[] alphas;
    private float[] scales;
    private Paint paint = new Paint();
    private int strokeColor = Color.parseColor("#F44B50");
    private float center;
    private AnimatorSet animatorSet;

    /**
     * -1 marks an unset bound; the stroke width follows the scale animation only when both bounds
     * differ from -1.
     */
    private float strokeWidthAnimStart = -1;
    private float strokeWidthAnimEnd = -1;
    /**
     * Holds the width that stopAnimation restores; setStrokeWidth updates it, but the animated
     * width changes do not.
     */
    private float defaultStrokeWidth = -1;

    public RefreshView(Context context) {
        this(context, null);
    }

    public RefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Set before initAttributes, so true is the default when rv_force_wrap_square is absent.
        forceWrapSquare = true; // 保持View宽度和高度一致
        initAttributes(context, attrs);
    }

    private int measureSize(int measureSpec) {
        // The wanted size is twice radius plus stroke: at density 3 the defaults give a 3 px
        // radius and a 6 px stroke, so 18 px. While forceWrapSquare is true this size is used for
        // both axes whatever the spec says, which keeps the view square.
        int size = (int) ((strokeWidth + raduis) * 2);
        if (forceWrapSquare) {
            return size;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        size = MeasureSpec.getSize(measureSpec);
        // Without the square flag an EXACTLY spec wins, while AT_MOST and UNSPECIFIED fall back to
        // the computed size.
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return (int) ((strokeWidth + raduis) * 2);
        }
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 1 dp at density 2.75 gives 3.25,
        // which casts to 3.
        return (int) (dp * scale + 0.5f);
    }

    private void initAttributes(Context cxt, AttributeSet attrs) {

        TypedArray typedArray = cxt.obtainStyledAttributes(attrs, R.styleable.RefreshView);
//描边颜色
        strokeColor = typedArray.getColor(R.styleable.RefreshView_rv_stroke_color, strokeColor);
//默认半径..
        raduis = typedArray.getDimension(R.styleable.RefreshView_rv_circle_raduis,
                dpToPx(cxt, DEFAULT_RADIUS_DP));
//描边宽度
        strokeWidth = typedArray.getDimension(R.styleable.RefreshView_rv_circle_width_stroke,
                dpToPx(cxt, DEFAULT_STROKE_WIDTH_DP));
//是否强制宽高一致
        forceWrapSquare = typedArray.getBoolean(R.styleable.RefreshView_rv_force_wrap_square,
                forceWrapSquare);

        defaultStrokeWidth = strokeWidth;
        typedArray.recycle();
    }

    private void initPaint() {
        updateCenter();
        // reset clears earlier settings before the stroke style, width and colour are applied
        // again.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(strokeColor);
    }

    private void updateCenter() {
        int w = getWidth();
        int h = getHeight();
        // Integer division truncates, so a 19 px square view gets a centre of 9.
        center = (Math.min(w, h)) / 2;
    }

    private void refreshPaint() {
        initPaint();
        // postInvalidate lets the colour setter be called from a thread other than the UI thread.
        postInvalidate();
    }

    private void setInnerStrokeWidth(float width) {
        strokeWidth = width;
        // Layout is requested because the measured size depends on the stroke width.
        requestLayout();
    }

    public void startAnimation() {
        final ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", alphas);
        alphaAnim.setRepeatCount(-1);
        // A repeat count of -1 loops each animator forever, and REVERSE plays the values back and
        // forth.
        alphaAnim.setDuration(alphaDuring);
        alphaAnim.setRepeatMode(ValueAnimator.REVERSE);

        final ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", scales);
        scaleXAnim.setDuration(scaleDuring);
        scaleXAnim.setRepeatCount(-1);
        scaleXAnim.setRepeatMode(ValueAnimator.REVERSE);
        final ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", scales);
        scaleYAnim.setDuration(scaleDuring);
        scaleYAnim.setRepeatCount(-1);
        scaleYAnim.setRepeatMode(ValueAnimator.REVERSE);
        scaleYAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                // The animated scale value is used as the interpolation factor: start 2, end 4 and
                // scale 0.5 give a stroke width of 3.
                float factor = (float) animation.getAnimatedValue();
                if (strokeWidthAnimStart == -1 || strokeWidthAnimEnd == -1) {
                    return;
                }
                setInnerStrokeWidth(
                        strokeWidthAnimStart + (strokeWidthAnimEnd - strokeWidthAnimStart) * factor);
            }
        });
        // Each call creates a new set; any earlier set is cancelled first.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnim, scaleXAnim, scaleYAnim);
        animatorSet.start();
    }

    public void stopAnimation() {
        if (animatorSet == null) {
            return;
        }
        animatorSet.cancel();
        // Cancelling leaves alpha and scale at their last animated values, so they are put back to
        // 1 by hand.
        setAlpha(1f);
        setScaleX(1f);
        setScaleY(1f);
        strokeWidth = defaultStrokeWidth;  // 动画结束以后把strokeWidth赋值为初始值
        animatorSet = null;
    }

    // getters, setters

    public float getRaduis() {
        return raduis;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public float getStrokeWidthAnimEnd() {
        return strokeWidthAnimEnd;
    }

    public float getStrokeWidthAnimStart() {
        return strokeWidthAnimStart;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = this.paint;
        // initPaint runs on every draw, so the centre follows the current size and the paint picks
        // up the latest width and colour.
        initPaint();

        canvas.drawColor(Color.TRANSPARENT);

        // The circle is centred at (center, center), inside the top-left square of the smaller
        // side, so a view wider than it is tall keeps the circle at the left.
        canvas.drawCircle(center, center, raduis, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 保持wrap_content下宽高一致
        setMeasuredDimension(measureSize(widthMeasureSpec), measureSize(heightMeasureSpec));
    }

    public void setAlphaDuring(long alphaDuring) {
        this.alphaDuring = alphaDuring;
    }

    public void setAlphas(float... alphas) {
        this.alphas = alphas;
    }

    public void setRaduis(float raduis) {
        if (this.raduis == raduis) {
            return;
        }
        // Negative values clamp to 0, and passing the current radius returns without a new layout.
        this.raduis = raduis < 0f ? 0f : raduis;
        requestLayout();
    }

    public void setScaleDuring(long scaleDuring) {
        this.scaleDuring = scaleDuring;
    }

    public void setScales(float... scales) {
        this.scales = scales;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
        refreshPaint();
    }

    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        // Saved as the width that stopAnimation goes back to.
        defaultStrokeWidth = strokeWidth;  // 如果strokeWidth变化了，保存一下
        requestLayout();
    }

    public void setStrokeWidthAnimEnd(float strokeWidthAnimEnd) {
        this.strokeWidthAnimEnd = strokeWidthAnimEnd;
    }

    public void setStrokeWidthAnimStart(float strokeWidthAnimStart) {
        this.strokeWidthAnimStart = strokeWidthAnimStart;
    }
}
