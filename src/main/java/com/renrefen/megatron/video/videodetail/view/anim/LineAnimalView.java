package com.renrefen.megatron.video.videodetail.view.anim;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 视频缓冲时底部从中间向两边展开的加载线。
 */
public class LineAnimalView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    /** 线宽占整宽的比例，0..1 */
    private float fraction;

    public LineAnimalView(Context context) {
        this(context, null);
    }

    public LineAnimalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void showLine() {
        setVisibility(VISIBLE);
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            animator.setDuration(600);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(animation -> {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            });
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void hideLine() {
        if (animator != null) {
            animator.cancel();
        }
        setVisibility(GONE);
    }

    public void startLoading() {
        showLine();
    }

    public void stopLoading() {
        hideLine();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getWidth() * fraction / 2f;
        float center = getWidth() / 2f;
        paint.setAlpha((int) (255 * (1f - fraction)));
        canvas.drawRect(center - half, 0, center + half, getHeight(), paint);
    }
}
