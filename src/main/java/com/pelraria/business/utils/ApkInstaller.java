/*
 * Opens the system package installer on a local APK file and returns whether the intent could be
 * started. From Android 7.0 the file is shared through a content URI built from packageName +
 * ".fileprovider".
 */
package com.pelraria.business.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 打开系统安装界面安装 apk（7.0 起通过清单里的 InstallFileProvider：authority 为 包名 + ".fileprovider"）
 */
public class ApkInstaller {

    /**
     * 升级包的 FileProvider（与其他模块的 FileProvider 分开声明）
     */
    public static class InstallFileProvider extends FileProvider {
    }

    private ApkInstaller() {
    }

    public static boolean installApk(Context context, String path, String packageName) {
        // A null or empty path returns false without touching the file system.
        if (path == null || path.isEmpty()) {
            return false;
        }
        return installFile(context, new File(path), packageName);
    }

    public static boolean installFile(Context context, File file, String packageName) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may be an Application or Service rather than an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // getUriForFile throws when no provider has that authority or the file lies
                // outside the provider's configured paths; both cases give false.
                uri = FileProvider.getUriForFile(context, packageName + ".fileprovider", file);
            } catch (Exception e) {
                return false;
            }
            // Lets the installer read the content URI without holding storage permission itself.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            // True only means the installer screen was started, not that installation finished; no
            // matching activity gives false.
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
