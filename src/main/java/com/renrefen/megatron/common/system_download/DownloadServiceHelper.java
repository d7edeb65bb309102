/*
 * Checks whether the system downloads provider can be used, opens its settings page so the user
 * can switch it back on, and starts the package installer on a finished download. All three
 * methods are static and keep no state between calls. Every intent they launch adds
 * FLAG_ACTIVITY_NEW_TASK, which lets a non-Activity Context start it.
 */
package com.renrefen.megatron.common.system_download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * 系统下载服务（com.android.providers.downloads）的状态检查、启用入口，以及下载完成后的安装。
 */
public class DownloadServiceHelper {

    /**
     * Package-private, so other classes in this package can point at the same provider package.
     */
    static final String DOWNLOAD_PROVIDER_PACKAGE = "com.android.providers.downloads";
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * The service counts as available unless the user disabled the downloads provider; a device
     * without that package (or a provider that cannot be queried) is treated as available.
     */
    public static boolean isDownloadServiceAvailable(Context context) {
        try {
            // getApplicationEnabledSetting throws IllegalArgumentException when the package is not
            // installed, and the catch below turns that into "available".
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_PROVIDER_PACKAGE);
            // DEFAULT and ENABLED both pass, and only the three disabled states make this false.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /**
     * Opens the downloads provider's system settings page, where the user can enable it.
     */
    public static void enableDownloadService(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + DOWNLOAD_PROVIDER_PACKAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the per-app details page, this falls back to the general
            // application list, where the user has to find the provider by hand.
            Intent fallback = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
            fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(fallback);
        }
    }

    /**
     * Hands the downloaded package to the system installer.
     */
    public static void installApk(Context context, Uri uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, APK_MIME_TYPE);
        // The read grant lets the installer open the content Uri even though it holds no
        // permission for it on its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no installer activity exists, the failure is only printed and the caller is not
            // told.
            e.printStackTrace();
        }
    }
}
