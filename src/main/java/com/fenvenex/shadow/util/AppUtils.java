/*
 * Reads package metadata for the host app and starts install or launch intents. The version name
 * and install date are cached in static fields after the first non-empty read. The install date is
 * also persisted through PrefsUtil, so a later process reuses the stored value instead of asking
 * the package manager again.
 */
package com.fenvenex.shadow.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.widget.Toast;

import com.fenvenex.shadow.base.SdkContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppUtils {

    /**
     * These caches are process-wide. A null or empty value means the value has not been read yet,
     * so each getter keeps retrying until it gets a non-empty value.
     */
    private static String cachedVersionName;
    private static String cachedInstallTime;

    public static String getVersionName(Context context) {
        if (!TextUtils.isEmpty(cachedVersionName)) {
            return cachedVersionName;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            cachedVersionName = packageInfo.versionName;
            return cachedVersionName;
        } catch (Exception e) {
            // If the lookup fails, this returns null and leaves the cache empty, so the next call
            // tries again.
            return null;
        }
    }

    public static String getInstallTime(Context context) {
        if (!TextUtils.isEmpty(cachedInstallTime)) {
            return cachedInstallTime;
        }
        cachedInstallTime = PrefsUtil.get(context, SdkConstants.INSTALL_TIME_KEY, null);
        // 说明已存
        if (!TextUtils.isEmpty(cachedInstallTime) && cachedInstallTime.length() == 6) {
            return cachedInstallTime;
        }

        long time;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            time = info.firstInstallTime;
        } catch (Exception e) {
            // If the package info cannot be read, the current time is used as the install time.
            time = System.currentTimeMillis();
        }
        // The year, month and day are each formatted as two digits in the default time zone,
        // giving a six-character string that passes the length check above on later calls.
        SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
        cachedInstallTime = sdf.format(new Date(time));
        PrefsUtil.put(context, SdkConstants.INSTALL_TIME_KEY, cachedInstallTime);
        return cachedInstallTime;
    }

    public static void installApkFromPath(Context context, String apkPath) {
        File file = new File(apkPath);
        installApk(context, file);
    }

    public static void installApk(Context context, File file) {
        if (file == null || !file.exists()) {
            ToastUtils.showToastText(context, "安装包不存在", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority is the SDK context's package name followed by ".XMFileProvider". It
            // must match a provider declared with that authority, or getUriForFile throws.
            Uri uri = FileProvider.getUriForFile(context, SdkContext.get().getContext().getPackageName() + ".XMFileProvider", file);
            intent.setData(uri);
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
        }
        context.startActivity(intent);
    }

    public static boolean launchApp(Context context, String pkgName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pkgName);
        // The result stays true when the package has no launch intent. Only a SecurityException
        // thrown by startActivity sets it to false.
        boolean success = true;
        if (intent != null) {
            try {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            } catch (SecurityException e) {
                success = false;
            }
        }
        return success;
    }
}
