package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;

/**
 * Material shown over an activity with a reward-video listener.
 */
public interface NativeAdLoader extends Material {
    default void show(final Activity activity, final RewardVideoListener l) {
        showAd(activity, l);
    }

    /**
     * The platforms' name of show; a material implements one of the two.
     */
    default void showAd(Activity activity, RewardVideoListener l) {
    }
}
