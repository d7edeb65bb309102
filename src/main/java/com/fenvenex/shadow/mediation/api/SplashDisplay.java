package com.fenvenex.shadow.mediation.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.source.LoadRecord;

public interface SplashDisplay {

    /**
     * release() frees what show() allocated and should be called once the display is finished.
     */
    default void show(Activity activity, LoadRecord info, ViewGroup adView, AdShowListener callback) {
        showSplash(activity, info, adView, callback);
    }

    default void release() {
        markDestroyed();
    }

    /**
     * The platforms' names of show and release; a display implements one name of each.
     */
    default void showSplash(Activity activity, LoadRecord info, ViewGroup adView, AdShowListener callback) {
    }

    default void markDestroyed() {
    }
}
