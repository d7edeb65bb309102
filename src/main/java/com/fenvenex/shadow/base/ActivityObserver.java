package com.fenvenex.shadow.base;

import android.app.Application;

/**
 * An activity lifecycle observer registered with the SDK's ActivityTracker.
 */
public interface ActivityObserver extends Application.ActivityLifecycleCallbacks {
}
