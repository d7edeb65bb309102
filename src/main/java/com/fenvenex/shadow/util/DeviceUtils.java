/*
 * Static device lookups. The IMEI comes only from preferences. The Android ID and the user agent
 * prefer stored values and fall back to the system. Several lookups return a fixed null or 0, and
 * caught failures become null or 0 instead of being thrown.
 */
package com.fenvenex.shadow.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

/**
 * Device values; ids the app may not read without a permission come from what the SDK stored.
 */
public class DeviceUtils {

    public static String getImei(Context context) {
        return PrefsUtil.getString(context, SdkConstants.IMEI_KEY, null);
    }

    public static String getImsi(Context context) {
        return null;
    }

    public static String getMacAddress(Context context) {
        return null;
    }

    public static String getOaid(Context context) {
        return null;
    }

    public static String getAndroidId(Context context) {
        // A stored id wins, so once it is cached the system is not asked again. The first non-null
        // id read from the system is saved for later calls.
        String stored = PrefsUtil.getString(context, SdkConstants.ANDROID_ID_KEY, null);
        if (stored != null) {
            return stored;
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id != null) {
                PrefsUtil.putString(context, SdkConstants.ANDROID_ID_KEY, id);
            }
            return id;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getUserAgent(Context context) {
        String stored = PrefsUtil.getString(context, SdkConstants.USER_AGENT_KEY, null);
        // A stored agent wins. Otherwise the JVM's http.agent property is used, which may be null.
        return stored != null ? stored : System.getProperty("http.agent");
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Altitude of the last position; not recorded, so 0.
     */
    public static float getAltitude(Context context) {
        return 0;
    }

    /**
     * A number standing for the device model.
     */
    public static int getDeviceModelCode() {
        // Math.abs cannot negate Integer.MIN_VALUE, so a model whose hash is exactly that value
        // gives a negative code.
        return Build.MODEL == null ? 0 : Math.abs(Build.MODEL.hashCode());
    }

    public static boolean isRooted(Context context) {
        // Only checks whether an su file exists at one of three fixed paths, so an su binary
        // anywhere else reads as not rooted.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
