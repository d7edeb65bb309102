/*
 * Self-drawn toggle. The view is its own click listener, so each tap goes through setChecked,
 * which changes the state and notifies only on a real change. The track colour and the knob side
 * both come from the checked flag at draw time.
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
 * 开关按钮：点击切换并通知监听；setManualChecked 只改变显示，不通知监听（用于按结果回正状态）。
 */
public class SwitchButton extends View implements View.OnClickListener {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton switchButton, boolean isChecked);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    private boolean checked;
    private OnCheckedChangeListener listener;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Click handling is in place from construction. A view holds one click listener, so a
        // later setOnClickListener call would replace this one.
        super.setOnClickListener(this);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Changes the state and tells the listener, only when the state really changes.
     */
    public void setChecked(boolean checked) {
        // The early return stops repeated calls with the same value from notifying the listener
        // again.
        if (this.checked == checked) {
            return;
        }
        // The state is stored and redrawn before the listener runs, so isChecked already returns
        // the new value inside the callback.
        setManualChecked(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    public void setManualChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public void onClick(View v) {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float radius = height / 2;
        track.set(0, 0, getWidth(), height);
        paint.setColor(checked ? Color.parseColor("#FF7273") : Color.parseColor("#DDDDDD"));
        canvas.drawRoundRect(track, radius, radius, paint);
        paint.setColor(Color.WHITE);
        // The knob sits one radius in from the left when off and from the right when on; on a 100
        // by 40 view its centre is at x 20 or x 80.
        float cx = checked ? getWidth() - radius : radius;
        // The knob radius is the track radius minus 2 dp, which leaves a rim of track around it.
        canvas.drawCircle(cx, radius, radius - 2 * getResources().getDisplayMetrics().density, paint);
    }
}
