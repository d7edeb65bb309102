/*
 * Swipe-guide overlay that starts hidden. Visibility alone tracks whether it is showing, so the
 * back-key path can ask isShowing and close it with dismiss.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 上下滑动的新手引导层；显示时返回键先把它关掉。
 */
public class DouYinGuideView extends FrameLayout {

    public DouYinGuideView(Context context) {
        this(context, null);
    }

    public DouYinGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GONE rather than INVISIBLE, so the hidden guide takes no layout space.
        setVisibility(GONE);
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void dismiss() {
        setVisibility(GONE);
    }
}
