/*
 * Checks and requests the Android permission to modify system settings, which RingSetTask checks
 * before it sets a ring. Both methods treat versions below Android 6.0 as needing no grant.
 */
package com.renrefen.megatron.ringset.setter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * 修改系统设置（设置铃声）权限
 */
public class RingSetHelper {

    /**
     * Android 6.0 起设置铃声需要 WRITE_SETTINGS 授权
     */
    public static boolean canWriteSettings(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // On 6.0 or later, a null context counts as not granted.
        return context != null && Settings.System.canWrite(context);
    }

    /**
     * 打开系统的“修改系统设置”授权页
     */
    public static void requestWriteSettings(Context context) {
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        // The package URI opens this app's own toggle. NEW_TASK is needed because the context may
        // not be an Activity.
        Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + context.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 部分机型没有这个设置页
        }
    }
}
