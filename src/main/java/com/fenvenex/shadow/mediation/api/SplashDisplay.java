package com.fenvenex.shadow.mediation.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.source.LoadRecord;

public interface SplashDisplay {

    /**
     * release() frees what show() allocated and should be called once the display is finished.
     */
    void show(Activity activity, LoadRecord info, ViewGroup adView, AdShowListener callback);

    void release();
}
