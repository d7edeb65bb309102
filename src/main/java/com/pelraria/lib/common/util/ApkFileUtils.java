/*
 * Resolves app directories. getAppDir chooses the external or internal files dir, and
 * getExternalDir and its aliases choose the external or internal cache dir. Both append an
 * optional subdirectory and create it through ensureDir. A null context or a directory that can't
 * be created gives null, or "" from the path variants, so callers must check the result.
 * getDirectoryPath tries the storage root first and then falls back to getAppDir.
 */
package com.pelraria.lib.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * <p>应用文件目录</p>
 * 外部存储可用时用外部目录，否则用内部目录；目录不存在时会创建。
 */
public class ApkFileUtils {

    private static File ensureDir(File dir) {
        if (dir == null) {
            return null;
        }
        // If mkdirs fails, the result is null rather than a path that doesn't exist on disk.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private static boolean isExternalMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 系统目录(/system)
     */
    public static File getSystemDirectory() {
        return Environment.getRootDirectory();
    }

    /**
     * 外部存储根目录，没有挂载时返回 null
     */
    public static File getSdcardDir() {
        if (!isExternalMounted()) {
            return null;
        }
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 应用私有目录下的子目录：优先外部 files 目录，否则内部 files 目录
     */
    public static File getAppDir(Context context, String dirName) {
        if (context == null) {
            return null;
        }
        // getExternalFilesDir can return null even while media is mounted, so the internal files
        // dir is the fallback in both cases.
        File base = isExternalMounted() ? context.getExternalFilesDir(null) : null;
        if (base == null) {
            base = context.getFilesDir();
        }
        // A null or empty dirName returns the base directory itself.
        return ensureDir(dirName == null || dirName.isEmpty() ? base : new File(base, dirName));
    }

    /**
     * 缓存目录下的子目录：优先外部缓存目录，否则内部缓存目录
     */
    public static File getExternalDir(Context context, String dirName) {
        if (context == null) {
            return null;
        }
        File base = isExternalMounted() ? context.getExternalCacheDir() : null;
        if (base == null) {
            base = context.getCacheDir();
        }
        return ensureDir(dirName == null || dirName.isEmpty() ? base : new File(base, dirName));
    }

    /**
     * 同 {@link #getExternalDir(Context, String)}
     */
    public static File getCacheDirectory(Context context, String dirName) {
        return getExternalDir(context, dirName);
    }

    /**
     * 缓存目录路径，取不到返回 ""
     */
    public static String getCacheDirPath(Context context) {
        File dir = getExternalDir(context, null);
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * 外部存储根目录下的子目录路径(没有外部存储时为应用目录下)，取不到返回 ""
     */
    public static String getDirectoryPath(Context context, String dirName) {
        File sdcard = getSdcardDir();
        // Example: storage is mounted but the folder can't be created, so dir stays null and the
        // app files dir with the same dirName is used.
        File dir = sdcard != null ? ensureDir(new File(sdcard, dirName)) : null;
        if (dir == null) {
            dir = getAppDir(context, dirName);
        }
        return dir == null ? "" : dir.getAbsolutePath();
    }

    /**
     * 存在且非空的文件
     */
    public static boolean isValidFile(File file) {
        return file != null && file.exists() && file.isFile() && file.length() > 0;
    }

    /**
     * 删除文件或整个目录
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // Children are deleted first because File.delete fails on a non-empty directory. Their
        // results are ignored, so the return value says only whether this file itself was removed.
        // If listFiles returns null, the directory stays non-empty and delete returns false.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        return file.delete();
    }
}
