/*
 * Inflates a layout and shows the remaining time as a number followed by "秒" in its text view,
 * acting as a ProgressCounter. setOverage converts the remaining amount to progress, and
 * setProgress clamps it to 0..max and shows max minus progress. The net effect is that the
 * displayed count is the overage clamped to 0..max. For example, max 30 and overage 40 display
 * "30秒".
 */
package com.fenvenex.dsp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.dsp.R;
import com.fenvenex.dsp.dialog.ProgressCounter;

public class XMPausableProgressView extends LinearLayout implements ProgressCounter {
    private TextView timeText;
    private int max = 30;
    private String remainingText = "";

    public XMPausableProgressView(Context context) {
        this(context, null);
    }

    public XMPausableProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XMPausableProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot is true, so the inflated children become children of this LinearLayout, and
        // findViewById can locate the text view.
        LayoutInflater.from(context).inflate(R.layout.xm_reward_view_close_progress_style4, this, true);
        timeText = findViewById(R.id.tv_remain_time);
    }

    @Override
    public void setMax(int max) {
        this.max = max;
    }

    @Override
    public void setOverage(int overage) {
        setProgress(max - overage);
    }

    public void setProgress(int progress) {
        if (progress < 0)
            progress = 0;
        if (progress > max)
            progress = max;
        if (progress <= max) {
            this.remainingText = (max - progress) + "";
            // Updating a TextView like this must happen on the UI thread.
            timeText.setText(remainingText + "秒");
        }
    }
}
