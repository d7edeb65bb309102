/*
 * Looks up one meta-data entry in the app's own manifest and returns it as text. It returns an
 * empty string for a null context or name, a missing bundle or key, a null value, or any lookup
 * failure.
 */
package com.my.sdk.stpush.support.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the app's manifest meta-data (STPUSH_APP_KEY, STPUSH_APP_SECRET, ...).
 */
public class ManifestUtils {

    /** @return the value as text, "" when missing */
    public static String getMetaData(Context context, String name) {
        if (context == null || name == null) return "";
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(name)) return "";
            // Bundle values may be numbers or booleans, so String.valueOf turns, for example, an
            // integer 123 into "123".
            Object value = metaData.get(name);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            return "";
        }
    }
}
