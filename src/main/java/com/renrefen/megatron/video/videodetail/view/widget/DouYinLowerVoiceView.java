/*
 * Low-volume hint overlay that starts GONE and is showing exactly when its visibility is VISIBLE.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * "音量过低"提示层；显示时返回键先把它关掉。
 */
public class DouYinLowerVoiceView extends FrameLayout {

    public DouYinLowerVoiceView(Context context) {
        this(context, null);
    }

    public DouYinLowerVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public boolean isShowingHint() {
        return getVisibility() == VISIBLE;
    }

    public void hideHint() {
        setVisibility(GONE);
    }

    /**
     * isShowing and dismiss use the same names as the guide overlay and just forward to the hint
     * methods, so callers can treat both overlays alike.
     */
    public boolean isShowing() {
        return isShowingHint();
    }

    public void dismiss() {
        hideHint();
    }
}
