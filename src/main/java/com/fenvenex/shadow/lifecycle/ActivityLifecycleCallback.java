/*
 * An adapter in which every ActivityObserver method is empty. A subclass overrides only the events
 * it needs and can be passed to ActivityTracker.register like any observer.
 */
package com.fenvenex.shadow.lifecycle;

import android.app.Activity;
import android.os.Bundle;

import com.fenvenex.shadow.base.ActivityObserver;

/**
 * ActivityObserver with empty methods; override the ones wanted.
 */
public class ActivityLifecycleCallback implements ActivityObserver {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
