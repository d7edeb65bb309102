/*
 * Adds nothing to FrameLayout; CircleManager uses it as the full-window selection layer.
 */
package com.tellelix.tracker.circle;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 圈选浮层的容器
 */
public class FloatViewContainer extends FrameLayout {

    public FloatViewContainer(Context context) {
        super(context);
    }
}
