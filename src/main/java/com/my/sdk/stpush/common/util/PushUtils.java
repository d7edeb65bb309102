package com.my.sdk.stpush.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * The names the notice code uses for {@link AppUtils2}'s app name, download folder and bundle
 * extra.
 */
public class PushUtils {

    public static String getAppName(Context context) {
        return AppUtils2.getAppName(context);
    }

    public static String getDownloadPath(Context context) {
        return AppUtils2.getDownloadDir(context);
    }

    public static void putExtras(Intent intent, Bundle bundle) {
        AppUtils2.putBundleToIntent(intent, bundle);
    }
}
