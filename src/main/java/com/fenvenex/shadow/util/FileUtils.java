/*
 * File helpers for reading whole files as UTF-8 text, locating and measuring the cache directory,
 * and creating or deleting files. readFile and readAssetFile share readStream, which always closes
 * its stream, and both turn I/O failures into null. getCachePath and hasEnoughSpace need
 * SdkContext to hold a context.
 */
package com.fenvenex.shadow.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.fenvenex.shadow.base.SdkContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileUtils {

    public static String readFile(Context context, String filePath) {
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so it also
            // yields null.
            return readStream(new FileInputStream(filePath));
        } catch (IOException e) {
            return null;
        }
    }

    public static String readAssetFile(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            return null;
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The whole buffer is decoded at once, so a multi-byte character split across two
            // 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * Whether the cache directory's volume has at least minSpace bytes free.
     */
    public static boolean hasEnoughSpace(long minSpace) {
        try {
            StatFs stat = new StatFs(getCachePath());
            // Any failure, such as a path StatFs cannot read, counts as not enough space.
            return stat.getAvailableBytes() >= minSpace;
        } catch (Exception e) {
            return false;
        }
    }

    public static void deleteFile(String filePath) {
        if (filePath == null) {
            return;
        }
        File file = new File(filePath);
        if (file.exists()) {
            // The result of delete is ignored here, whereas deleteRecursively throws when a delete
            // fails.
            file.delete();
        }
    }

    public static String getCachePath() {
        return getCacheDirectory(SdkContext.getInstance().getContext()).getAbsolutePath();
    }

    /**
     * The app's external cache directory when mounted, else its internal one.
     */
    public static File getCacheDirectory(Context context) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalCacheDir();
        }
        // A null external cache dir also falls back to the internal cache dir.
        return dir != null ? dir : context.getCacheDir();
    }

    public static void deleteRecursively(File file) throws IOException {
        // Children are deleted before their directory, because a non-empty directory cannot be
        // deleted. The first failure throws and leaves the remaining files in place.
        if (file.isDirectory()) {
            for (File child : listFiles(file)) {
                deleteRecursively(child);
            }
        }
        if (file.exists() && !file.delete()) {
            throw new IOException("can not delete " + file);
        }
    }

    public static List<File> listFiles(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a non-directory or on an I/O error, and both cases become an
        // empty, modifiable list.
        return files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
    }

    /**
     * Creates the file and its parent directories when missing.
     */
    public static void ensureFile(File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("can not create " + parent);
        }
        if (!file.exists() && !file.createNewFile()) {
            throw new IOException("can not create " + file);
        }
    }
}
