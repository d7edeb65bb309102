/*
 * Holds the app name and ads code in static fields. The getters return null until init runs, and a
 * later init replaces both values.
 */
package com.fenvenex.shadow.branch.stats;

import android.app.Application;

/**
 * Keeps the app name and ad code the ad SDK's statistics are tagged with.
 */
public class StatisticsHelper {
    private static String appName;
    private static String adsCode;

    public static void init(Application application, String appName, String adsCode) {
        StatisticsHelper.appName = appName;
        StatisticsHelper.adsCode = adsCode;
    }

    public static String getAppName() {
        return appName;
    }

    public static String getAdsCode() {
        return adsCode;
    }
}
