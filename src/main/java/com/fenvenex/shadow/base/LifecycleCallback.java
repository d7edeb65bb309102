/*
 * Empty-bodied resume and pause hooks, so a subclass overrides only the events it needs.
 */
package com.fenvenex.shadow.base;

import android.app.Activity;

/**
 * Resume and pause of any activity, registered through ShadowContext.registerLifecycle.
 */
public abstract class LifecycleCallback {
    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }
}
