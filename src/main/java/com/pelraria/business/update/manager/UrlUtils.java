/*
 * Maps download URLs to cached APK paths and reads or checks APK archives through PackageManager
 * without installing them. getApkPath turns a URL into a file name under the app's external cache
 * directory, so a given URL always maps to the same file. getArchiveVersionName reads an archive's
 * version. isValidApk accepts an archive only when its package name is this app's and its signer
 * set equals the installed app's.
 */
package com.pelraria.business.update.manager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.pelraria.business.AppContext;
import com.pelraria.lib.common.util.ApkFileUtils;
import com.gx.easttv.core.common.utils.lang.StringUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class UrlUtils {

    /**
     * Subdirectory name passed to ApkFileUtils.getExternalDir; it is public and mutable, so
     * changing it moves every later path.
     */
    public static String cacheDir = "cache";

    private static String getCacheDir() {
        File apkDir = ApkFileUtils.getExternalDir(AppContext.getContext(), cacheDir);
        // Empty when no external directory is available, so getApkPath then yields a root-level
        // path such as /name.apk.
        return apkDir != null ? apkDir.getAbsolutePath() : "";
    }

    /**
     * 读取apk文件中的版本信息
     *
     * @param file    安装包完整路径
     */
    public static String getArchiveVersionName(Context context, String file) {
        // Returns null for an unparsable archive, for any exception, and when the archive declares
        // no version name.
        String versionName = null;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageArchiveInfo(file, 0);
            if (info == null) {
                return null;
            }
            versionName = info.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    public static String getApkPath(String url) {
        String apkPath = StringUtils.toFileName(url) + ".apk";
        return getCacheDir() + "/" + apkPath;
    }

    /**
     * 验证安装包是否有效
     *
     * @param file    安装包完整路径
     * @return true表示文件正常无异常
     */
    public static boolean isValidApk(Context context, String file) {
        boolean valid = false;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageArchiveInfo(file, PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
            // Any exception, such as NameNotFoundException from hasSameSigner, leaves valid false.
            valid = info != null
                    && context.getPackageName().equals(info.packageName)
                    && hasSameSigner(manager, context.getPackageName(), info.signatures);
        } catch (Exception e) {
        }
        return valid;
    }

    /**
     * Compares signers as sets, so order and duplicates don't matter; a missing or empty list on
     * either side means a mismatch.
     */
    private static boolean hasSameSigner(PackageManager manager, String packageName, Signature[] archiveSignatures)
            throws PackageManager.NameNotFoundException {
        if (archiveSignatures == null || archiveSignatures.length == 0) {
            return false;
        }
        Signature[] installed = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
        if (installed == null || installed.length == 0) {
            return false;
        }
        return new HashSet<>(Arrays.asList(installed)).equals(new HashSet<>(Arrays.asList(archiveSignatures)));
    }

}
