package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.LifecycleListener;
import com.fenvenex.shadow.mediation.api.Material;

/**
 * Full-screen material shown over an activity with lifecycle callbacks.
 */
public interface FullScreenAdLoader extends Material {
    default void show(final Activity activity, final LifecycleListener l) {
        showAd(activity, l);
    }

    /**
     * The platforms' name of show; a material implements one of the two.
     */
    default void showAd(Activity activity, LifecycleListener l) {
    }
}
