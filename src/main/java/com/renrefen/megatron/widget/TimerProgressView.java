/*
 * Draws a circular countdown ring: a filled disc, a faint full-circle track, and a gradient arc
 * whose sweep in degrees equals the current progress. start() builds an ObjectAnimator that drives
 * setProgress, which clamps the value and invalidates so onDraw repaints. stop() cancels the
 * animator and leaves progress where it stopped, so a later start() resumes from there. onLayout
 * must run before onDraw because it computes the size, radius and sweep gradient that drawing
 * uses. max and totalTime are static, so setMax and setTotalTime affect every instance.
 */
package com.renrefen.megatron.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.util.CommonUtils;

public class TimerProgressView extends View {

    /**
     * Stroke width of both rings, and also the inset of the arc bounds in onDraw so the stroke
     * stays inside the view.
     */
    private int progressWidth = DensityUtils.dp2px(5);

    private Paint progressPaint;
    private Paint backgroundPaint;

    private RectF rect;
    private int viewWidth, viewHeight;
    private float radius = 0;

    /**
     * 进度的总值，默认360
     */
    public static int max = 360;
    private static int totalTime = 10000;  //默认总时间 10秒
    /**
     * Rotation applied to the sweep gradient so its colour sequence begins at the top of the
     * circle instead of at the right.
     */
    private static final float startAngle = -90f;

    /**
     * 当前进度
     */
    private int progress = 0;
    private int endColor;
    private int startColor;
    private Matrix matrix;
    /**
     * 进度条的渐变色
     */
    private SweepGradient gradient;
    private Context context;
    private ObjectAnimator animator;
    public TimerProgressView(Context context) {
        this(context, null);
    }

    public TimerProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimerProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPaints();

    }

    /**
     * Draws the full track with the progress paint, temporarily switching it to black at half its
     * alpha with no shader. It then restores colour, alpha and shader so the progress arc drawn
     * next keeps its gradient.
     */
    private void drawBackgroundArc(Canvas canvas, RectF rect, Paint paint) {
        if (CommonUtils.isInvalidDraw(canvas, paint, paint)) return;
        int saveAlpha = paint.getAlpha();
        int color = paint.getColor();
        Shader backgroundShader = paint.getShader();
        paint.setColor(Color.BLACK);
        paint.setAlpha((int) (saveAlpha * 0.5));
        paint.setShader(null);
        canvas.save();
        canvas.drawArc(rect, 0, 360, false, paint);
        canvas.restore();
        paint.setAlpha(saveAlpha);
        paint.setColor(color);
        paint.setShader(backgroundShader);
    }

    private final static float fullAngle = 360f;

    private void initPaints() {
        rect = new RectF();

        startColor = Color.parseColor("#FFFFCC32");
        endColor = Color.parseColor("#FFFF1234");

        matrix = new Matrix();

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setStrokeWidth(progressWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xFFFF6C54);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setDither(true);
        backgroundPaint.setStrokeWidth(progressWidth);
        backgroundPaint.setColor(0xFFFFFFFF);
        backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setStyle(Paint.Style.FILL);
    }


    /**
     * Only a running animator is cancelled; progress keeps its last value, so start() continues
     * from it.
     */
    public void stop() {
        Log.d("zb", "stop valueAnimator");
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }

    /**
     * Animates progress linearly from its current value to max over only the time that remains, so
     * resuming after stop() keeps the overall pace. For example, progress 90, max 360 and
     * totalTime 10000 give ratio 0.25, elapsed 2500 and a 7500 ms duration.
     */
    public void start(Animator.AnimatorListener listener) {
        // Cancelling first keeps two animators from writing progress at the same time.
        if (animator != null) {
            animator.cancel();
        }
        double ratio = (progress * 1.0) / (max * 1.0);
        int elapsed = (int) (ratio * (totalTime * 1.0));
        // With this property name, ObjectAnimator calls setProgress(int) on each frame, which
        // clamps the value and redraws.
        animator = ObjectAnimator.ofInt(this, "Progress", progress, max);
        animator.setDuration(totalTime - elapsed);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        if (!CommonUtils.isNull(listener)) {
            animator.addListener(listener);
        }
        animator.start();
    }

    public void reset() {

    }

    /**
     * @return 当前进度
     */
    public float getProgress() {
        return progress;
    }

    /**
     * @return 圆弧宽度
     */
    public int getProgressWidth() {
        return progressWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The disc stops half a stroke short of radius, which onLayout sets to half the width
        // minus progressWidth.
        canvas.drawCircle(viewWidth / 2, viewHeight / 2, radius - progressPaint.getStrokeWidth() / 2, backgroundPaint);
        // Rotates the gradient about the view centre by startAngle before it is attached to the
        // progress paint.
        matrix.setRotate(startAngle, viewWidth / 2, viewHeight / 2);
        gradient.setLocalMatrix(matrix);
        progressPaint.setShader(gradient);
        rect.set(progressWidth, progressWidth, viewWidth - progressWidth, viewHeight - progressWidth);
        drawBackgroundArc(canvas, rect, progressPaint);
        // The arc starts at -85 degrees, slightly past the top, and sweeps progress degrees, so
        // with the default max of 360 a finished count closes the ring.
        canvas.drawArc(rect, -85, progress, false, progressPaint);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        viewWidth = getWidth();
        viewHeight = getHeight();
        // Derived from the width only, so a non-square view gets a radius fitted to its width.
        radius = viewWidth / 2 - progressWidth;
        gradient = new SweepGradient(viewWidth / 2, viewHeight / 2, startColor, endColor);
        progressPaint.setShader(gradient);
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        this.max = max;
    }

    /**
     * 设置进度，不超过最大值
     *
     * @param progress 进度
     */
    public void setProgress(int progress) {
        if (max == 0) {
            return;
        }
        // Clamped to max, so 400 with max 360 draws 360; when max is 0 the call is ignored and
        // nothing is redrawn.
        this.progress = Math.min(progress, max);
        invalidate();
    }

    /**
     * Takes effect on the next start(), since the duration is fixed when the animator is built.
     */
    public synchronized void setTotalTime(int time) {
        this.totalTime = time;
    }
}
