/*
 * File helpers for share images kept in the app's cache directory.
 */
package net.jalvavan.easttv.thirdplatform.share.media;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

/**
 * 分享用的临时文件
 */
public class ShareFileUtils {

    /** 存在、是文件且不为空 */
    public static boolean isValidFile(File file) {
        // A zero-length file counts as invalid, so an empty or half-written download is not
        // treated as a cached image.
        return file != null && file.isFile() && file.length() > 0;
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** 外部缓存目录，不可用时为内部缓存目录 */
    public static String getCacheDirPath(Context context) {
        if (context == null) {
            return null;
        }
        // getExternalCacheDir can return null when external storage is unavailable, so the
        // internal cache is used then.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * 缓存目录下的文件 name；overwrite 时删掉已有的同名文件
     */
    public static File createFile(Context context, String name, boolean overwrite) throws IOException {
        String dir = getCacheDirPath(context);
        if (dir == null) {
            throw new IOException("no cache dir");
        }
        File file = new File(dir, name);
        // With overwrite false, an existing file is returned as it is, which lets callers reuse
        // earlier downloads.
        if (overwrite && file.exists() && !file.delete()) {
            throw new IOException("can't delete " + file);
        }
        File parent = file.getParentFile();
        // name may contain subfolders, so missing parent folders are created.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can't create " + parent);
        }
        return file;
    }
}
