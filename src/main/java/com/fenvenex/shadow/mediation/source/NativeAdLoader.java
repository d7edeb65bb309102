package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;

/**
 * Material shown over an activity with a reward-video listener.
 */
public interface NativeAdLoader extends Material {
    void show(final Activity activity, final RewardVideoListener l);
}
