/*
 * Thin volume bar. Each setAudioPercent call clamps the level, shows the view, redraws a white bar
 * whose width is that fraction, and restarts a delayed task that hides the view again.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 调节音量时顶部显示的细条，宽度按音量比例，片刻后隐去。
 */
public class DouYinAudioView extends View {

    /**
     * Milliseconds the bar stays visible after the last volume change.
     */
    private static final long HIDE_DELAY = 1500;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 音量比例，0..1 */
    private float percent;
    private final Runnable hideTask = () -> setVisibility(INVISIBLE);

    public DouYinAudioView(Context context) {
        this(context, null);
    }

    public DouYinAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        setVisibility(INVISIBLE);
    }

    /**
     * @param percent 音量比例，超出 0..1 的取边界值
     */
    public void setAudioPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        setVisibility(VISIBLE);
        invalidate();
        // Removing the pending hide first means rapid volume presses keep the bar up until 1500 ms
        // after the last one, instead of hiding it partway through the adjustment.
        removeCallbacks(hideTask);
        postDelayed(hideTask, HIDE_DELAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // At percent 0.5 on a 720-pixel-wide view, the bar spans x 0 to 360 across the full
        // height.
        canvas.drawRect(0, 0, getWidth() * percent, getHeight(), paint);
    }
}
