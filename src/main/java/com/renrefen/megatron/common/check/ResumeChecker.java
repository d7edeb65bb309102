/*
 * Decides when a resumed activity should refresh the cloud control config, and records the time of
 * each refresh.
 */
package com.renrefen.megatron.common.check;

import android.app.Activity;

import com.renrefen.megatron.global.CloudControlManager;

/**
 * 回到首页时的检查：距上次检查超过间隔后重新拉取总开关配置。
 */
public class ResumeChecker {

    /**
     * Thirty minutes in milliseconds: 30 × 60 × 1000 = 1,800,000.
     */
    static final long CHECK_INTERVAL = 30 * 60 * 1000L;
    private static long lastCheckTime;

    /**
     * The first resume is not checked: the start-up load has just fetched the config.
     */
    public static boolean needsCheck(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return false;
        }
        long now = System.currentTimeMillis();
        if (lastCheckTime == 0) {
            lastCheckTime = now;
            return false;
        }
        // Example: last check at t and a resume at t + 1,800,001 ms gives true; a resume at
        // exactly t + 1,800,000 still gives false.
        return now - lastCheckTime > CHECK_INTERVAL;
    }

    public static void check(Activity activity) {
        // Resets the clock before refreshing, so needsCheck stays false for the next full
        // interval.
        lastCheckTime = System.currentTimeMillis();
        CloudControlManager.refreshCloudControlConfig();
    }
}
