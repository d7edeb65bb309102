/*
 * A single shared ForegroundListener that hands each foreground and background change, with its
 * activity, to WarmSplashLauncher's static methods. It holds no state of its own, so the one
 * instance can be added to the tracker once and reused.
 */
package com.fenvenex.shadow.branch.splash;

import android.app.Activity;

import com.pelraria.business.app.base.activity_fragment.ActivityTracker;

/**
 * Hands the app's foreground and background changes to WarmSplashLauncher, which shows the open
 * ad again on a return from the background.
 */
public class SplashTracker {
    public static final ActivityTracker.ForegroundListener CALLBACK = new ActivityTracker.ForegroundListener() {
        @Override
        public void onForeground(Activity activity) {
            WarmSplashLauncher.onEnterForeground(activity);
        }

        @Override
        public void onBackground(Activity activity) {
            WarmSplashLauncher.onEnterBackground(activity);
        }
    };
}
