/*
 * Thin aliases for three AppUtils calls, app name, download folder and putting a bundle into an
 * intent, with no logic of their own.
 */
package com.my.sdk.stpush.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The names the notice code uses for {@link AppUtils}'s app name, download folder and bundle
 * extra.
 */
public class PushUtils {

    public static String getAppName(Context context) {
        return AppUtils.getAppName(context);
    }

    public static String getDownloadPath(Context context) {
        return AppUtils.getDownloadDir(context);
    }

    public static void putExtras(Intent intent, Bundle bundle) {
        AppUtils.putBundleToIntent(intent, bundle);
    }
}
