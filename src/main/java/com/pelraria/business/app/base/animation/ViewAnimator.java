/*
 * Base for view animations: a subclass adds animators to animatorSet in animate(view), and
 * startAnimation wraps that set with duration, optional interpolator, start delay and listener
 * before starting it. Chained setters store settings that apply to the next play. Before each run,
 * resetView returns alpha, scale, translation and rotation to neutral values, so every run starts
 * from the same state.
 */
package com.pelraria.business.app.base.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.ArrayList;

public abstract class ViewAnimator {

    /**
     * In milliseconds; it is set on the whole set after animate, which overrides the durations of
     * the child animators.
     */
    protected long duration = 500;
    /**
     * A new set is created on each play, so animators and listeners of an earlier run are not
     * added to it a second time.
     */
    protected AnimatorSet animatorSet;
    private Interpolator interpolator;
    private long startDelay;
    private AnimationListener listener;

    public ViewAnimator() {
        animatorSet = new AnimatorSet();
    }

    public static void resetView(View view) {
        // Sets the View defaults: alpha 1, scale 1, and zero translation and rotation on every
        // axis; pivot and other properties are left as they are.
        view.setAlpha(1);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setRotation(0);
        view.setRotationY(0);
        view.setRotationX(0);
    }

    public abstract void animate(View view);

    public ViewAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimator setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    public ViewAnimator setListener(AnimationListener listener) {
        this.listener = listener;
        return this;
    }

    public float[] convertToFloats(ArrayList<String> list, float[] defaultValue) {
        // A null or empty list returns defaultValue; otherwise the string form of each entry goes
        // through UpdateTypeParser.parseFloat, so the result always has one value per list index.
        if (CommonUtils.isEmpty(list)) {
            return defaultValue;
        } else {
            float[] result = new float[list.size()];
            for (int i = 0; i < list.size(); i++) {
                result[i] = UpdateTypeParser.parseFloat("" + list.get(i));
            }
            if (CommonUtils.isNull(result)) {
                return defaultValue;
            }
            return result;
        }
    }

    public ViewAnimator setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        return this;
    }

    protected void startAnimation(View view) {
        // The view is reset before animate, so subclasses build their animators from neutral
        // property values.
        resetView(view);
        animatorSet = new AnimatorSet();
        animate(view);
        // Duration and interpolator are applied after animate so they cover every animator the
        // subclass added.
        animatorSet.setDuration(duration);
        if (interpolator != null) {
            animatorSet.setInterpolator(interpolator);
        }
        // A delay of zero or less is never applied, so the set keeps its default delay.
        if (startDelay > 0) {
            animatorSet.setStartDelay(startDelay);
        }
        if (listener != null) {
            // A new forwarding listener is attached to each fresh set, passing all four callbacks
            // to the stored listener.
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    listener.onAnimationStart(animation);
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    listener.onAnimationRepeat(animation);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    listener.onAnimationEnd(animation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    listener.onAnimationCancel(animation);
                }
            });
        }
        animatorSet.start();
    }

    public void play(View view) {
        // Public entry point; each call resets the view and builds and starts a new set.
        startAnimation(view);
    }

    /**
     * Mirrors Animator.AnimatorListener, so implementers must handle all four callbacks.
     */
    public interface AnimationListener {

        void onAnimationStart(Animator animation);

        void onAnimationRepeat(Animator animation);

        void onAnimationEnd(Animator animation);

        void onAnimationCancel(Animator animation);
    }
}
