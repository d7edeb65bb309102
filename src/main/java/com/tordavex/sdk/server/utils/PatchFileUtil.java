/*
 * Reads the SDK's manifest meta-data and lays out patch files in one folder under the app's
 * internal files directory. Meta-data lookups never throw: any failure, a missing bundle or a
 * missing key comes back as null.
 */
package com.tordavex.sdk.server.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;

/**
 * The SDK's settings from the manifest and where patch files are kept.
 */
public class PatchFileUtil {

    public static final String META_APP_VERSION = "TORDAVEX_APP_VERSION";
    public static final String META_APP_KEY = "TORDAVEX_APP_KEY";
    private static final String PATCH_DIR = "tordavex";

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object value = meta == null ? null : meta.get(key);
            // String.valueOf keeps numeric meta-data usable: an integer entry of 3 is returned as
            // "3".
            return value == null ? null : String.valueOf(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The app version patches are made for, from the manifest meta-data; null when missing.
     */
    public static String getAppVersion(Context context) {
        return getMetaData(context, META_APP_VERSION);
    }

    /**
     * The app's key at the patch server, from the manifest meta-data; null when missing.
     */
    public static String getAppKey(Context context) {
        return getMetaData(context, META_APP_KEY);
    }

    public static File getPatchDirectory(Context context) {
        // Created on demand, so callers of the path helpers get an existing folder without a setup
        // step.
        File dir = new File(context.getFilesDir(), PATCH_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getPatchFile(Context context, String appVersion, String patchVersion) {
        // Example: app version 2.1 and patch version 7 give tordavex/2.1_7.apk in the files
        // directory.
        return new File(getPatchDirectory(context), appVersion + "_" + patchVersion + ".apk");
    }
}
