/*
 * Shows WarmSplashActivity when the app returns to the foreground, driven by lifecycleCallback,
 * which forwards each foreground and background event. A background event records a timestamp; a
 * later foreground event on a BaseActivity with swipe-back enabled then checks the call screen,
 * the lock screen and AppOpenAdHelper.shouldShowOpenAd before starting the splash.
 */
package com.fenvenex.shadow.branch.splash;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.renrefen.megatron.tel.view.PhoneCallActivity;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;

public class WarmSplashLauncher {
    /**
     * Only whether this is zero is read: zero means no background event since class load or the
     * last resetBackgroundTime, which keeps a foreground event from showing a splash before any
     * background event.
     */
    private static long backgroundTimestamp;

    public static ActivityTracker.ForegroundListener lifecycleCallback = new ActivityTracker.ForegroundListener() {
        @Override
        public void onForeground(Activity activity) {
            onEnterForeground(activity);
        }

        @Override
        public void onBackground(Activity activity) {
            onEnterBackground(activity);
        }
    };

    public static void onEnterForeground(Activity activity) {
        if (!(activity instanceof BaseActivity)) return;
        if (!((BaseActivity) activity).isSwipeBackEnabled()) return;
        if (backgroundTimestamp == 0) return;
        tryShowWarmSplash(activity);
    }

    public static void onEnterBackground(Activity activity) {
        backgroundTimestamp = SystemClock.elapsedRealtime();
    }

    public static void resetBackgroundTime() {
        backgroundTimestamp = 0;
    }

    private static void tryShowWarmSplash(Activity activity) {
        if (activity instanceof PhoneCallActivity) return;
        if (isKeyguardLocked(activity.getApplicationContext())) return;
        // Checked last because it counts an app open, so the earlier returns keep opens on the
        // call screen or lock screen from being counted.
        if (!AppOpenAdHelper.shouldShowOpenAd()) return;

        Intent intent = new Intent(activity, WarmSplashActivity.class);
        activity.startActivity(intent);
        // Passing 0 for both animations starts the splash with no transition animation.
        activity.overridePendingTransition(0, 0);
    }

    /**
     * True while the keyguard restricts input, such as when the device is locked.
     */
    private static boolean isKeyguardLocked(Context context) {
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return keyguardManager.inKeyguardRestrictedInputMode();
    }
}
