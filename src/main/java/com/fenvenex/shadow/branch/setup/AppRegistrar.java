/*
 * Static holder written by register and read by the getters. The values are null until register
 * runs, and a later call overwrites them. Only the two strings are kept, not the Application.
 */
package com.fenvenex.shadow.branch.setup;

import android.app.Application;

/**
 * Keeps the app's name and ad code for the ad SDK's platforms.
 */
public class AppRegistrar {
    private static String adsCode;
    private static String codeName;

    public static void register(Application application, String adsCode, String codeName) {
        AppRegistrar.adsCode = adsCode;
        AppRegistrar.codeName = codeName;
    }

    public static String getAdsCode() {
        return adsCode;
    }

    public static String getCodeName() {
        return codeName;
    }
}
