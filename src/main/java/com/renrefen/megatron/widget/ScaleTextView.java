/*
 * Plays the anim_scale_text animation as soon as the view is constructed, and lets callers replace
 * its text while starting or stopping that animation. The animating flag keeps playScaleAnimation
 * from restarting a running animation. stopScaleAnimation clears both the animation and the flag.
 */
package com.renrefen.megatron.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.pelraria.lib.common.util.CommonUtils;

public class ScaleTextView extends TextView {
    private boolean animating = false;
    private Context context;

    public ScaleTextView(Context context) {
        this(context, null);
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;

        // Runs on every constructor path, so each instance starts animating on creation.
        playScaleAnimation();
    }

    public void playScaleAnimation() {
        if (CommonUtils.isNull(context)) {
            return;
        }

        // Repeated calls, including those from setTextAndAnimate, leave the running animation
        // untouched until stopScaleAnimation resets the flag.
        if (animating) {
            return;
        }

        final Animation scaleAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_scale_text);
        startAnimation(scaleAnimation);
        animating = true;
    }

    public void setTextAndAnimate(String text, boolean animate) {
        setText(text);

        if (animate) {
            playScaleAnimation();
        } else {
            stopScaleAnimation();
        }
    }

    public void stopScaleAnimation() {
        clearAnimation();
        animating = false;
    }
}
