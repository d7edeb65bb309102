/*
 * Counts whole seconds down on the main looper, showing the number left and then "×".
 * startCountdown posts the first tick a second later, and each tick lowers the shared count and
 * reposts itself until it finishes.
 */
package com.fenvenex.shadow.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Close control of the reward dialogs: counts down whole seconds, showing the seconds left, and
 * tells its listener when it reaches 0. A countdown of 0 or less does not run.
 */
public class CountdownCloseView extends TextView {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private int leftTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // From startCountdown(3), ticks show 2 and 1 with onTick(2) and onTick(1), then 0
            // shows × and calls onFinish; onTick never sees the start value or 0.
            leftTime--;
            if (leftTime > 0) {
                setText(String.valueOf(leftTime));
                if (listener != null) {
                    listener.onTick(leftTime);
                }
                handler.postDelayed(this, 1000);
            } else {
                setText("×");
                // The listener is cleared before onFinish, so it fires once, and an onFinish that
                // starts a new countdown keeps its new listener.
                CountdownListener l = listener;
                listener = null;
                if (l != null) {
                    l.onFinish();
                }
            }
        }
    };

    public CountdownCloseView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public CountdownCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public CountdownCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
    }

    /**
     * Starts a countdown of seconds, replacing any running one.
     */
    public void startCountdown(int seconds, CountdownListener listener) {
        handler.removeCallbacks(tick);
        this.listener = listener;
        this.leftTime = seconds;
        // A count of 0 or less stores the listener but leaves the text as it is and calls neither
        // onStart nor onFinish.
        if (seconds <= 0) {
            return;
        }
        setText(String.valueOf(seconds));
        if (listener != null) {
            listener.onStart();
        }
        handler.postDelayed(tick, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached view never calls onFinish for the countdown it cut off, and reattaching does
        // not resume it.
        handler.removeCallbacks(tick);
    }
}
