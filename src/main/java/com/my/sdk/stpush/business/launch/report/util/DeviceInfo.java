/*
 * Static getters that read device and app fields for the launch report; each takes a possibly null
 * context and returns "" instead of failing.
 */
package com.my.sdk.stpush.business.launch.report.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

/**
 * Device and app fields of the launch report. IMEI and serial number are not read (they need a
 * privileged permission): both are "".
 */
public class DeviceInfo {

    /**
     * Reads the secure-settings id; a null context, a null value or any exception from the
     * resolver all yield "".
     */
    public static String getAndroidId(Context context) {
        if (context == null) return "";
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        return "";
    }

    public static String getSerialNumber(Context context) {
        return "";
    }

    /** @return the app's version name, "" when unknown */
    public static String getAppVersion(Context context) {
        if (context == null) return "";
        try {
            // Looks up this app's own package with no extra flags; a package-manager failure lands
            // in the catch and gives "".
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** @return the app type id: the package name */
    public static String getAppTypeId(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    public static String getDevice() {
        // String.valueOf turns a null model into the text "null", not "".
        return String.valueOf(Build.MODEL);
    }
}
