/*
 * Progress bar fixed to the platform's horizontal style rather than the default spinner.
 */
package com.fenvenex.xm.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal bar of a reward countdown.
 */
public class RewardProgressBar extends ProgressBar {

    public RewardProgressBar(Context context) {
        this(context, null);
    }

    public RewardProgressBar(Context context, AttributeSet attrs) {
        // The style is passed as defStyleAttr, so XML attrs still override it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
