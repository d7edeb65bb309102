/*
 * One process-wide time point, guarded by the class lock, so clicks on different views throttle
 * each other; rejected clicks don't move it.
 */
package com.pelraria.lib.common.util;

import android.os.SystemClock;

/**
 * <p>防重复点击</p>
 * 所有点击共用一个时间点：距上次通过不足 {@link #INTERVAL_MS} 的点击不通过。
 */
public class ClickFilter {

    public static final long INTERVAL_MS = 500;

    /**
     * Starting at -INTERVAL_MS lets the first click pass even when elapsedRealtime is near 0.
     */
    private static long lastPassedTime = -INTERVAL_MS;

    public static synchronized boolean isIntervalPassed() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastPassedTime < INTERVAL_MS) {
            return false;
        }
        lastPassedTime = now;
        return true;
    }
}
