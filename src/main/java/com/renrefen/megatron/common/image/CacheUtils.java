/*
 * Measures and clears app cache directories, and offers small helpers for reading and writing text
 * files and extracting zip archives. Size queries walk directory trees recursively through
 * getFolderSize, and formatSize renders a byte count as text. The image cache size is the size of
 * a subdirectory named image_manager_disk_cache directly inside the internal cache directory. The
 * class holds no state.
 */
package com.renrefen.megatron.common.image;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 缓存工具类
 */
public final class CacheUtils {

    /**
     * Yields formatSize(0), which is "0.0B", when the image cache subdirectory is missing.
     */
    public static String getFormattedImageCacheSize(Context context) throws Exception {
        long imageCacheDirSize = 0;
        imageCacheDirSize = getImageCacheDirSize(context.getCacheDir().getAbsoluteFile());
        return formatSize(imageCacheDirSize);
    }

    /**
     * Adds the external cache only when external storage is mounted. A null or unlistable
     * directory counts as 0, because getFolderSize catches the failure.
     */
    public static long getCacheSize(Context context) throws Exception {
        long internalCacheSize = getFolderSize(context.getCacheDir().getAbsoluteFile());
        long externalCacheSize = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? getFolderSize(context.getExternalCacheDir()) : 0;
        return internalCacheSize + externalCacheSize;
    }

    /**
     * Under 1024 bytes, the byte count is returned as a double with a B suffix; for example, 512
     * becomes 0.5 after the first division, then 512.0, giving "512.0B".
     */
    public static String formatSize(double size) {
        size = size / 1024;
        if (size < 1) {
            return size * 1024 + "B";
        }
        size = size / 1024;
        if (size < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(size));
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
        }
        size = size / 1024;
        if (size < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(size));
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }
        size = size / 1024;
        if (size < 1) {
            BigDecimal bigDecimal = new BigDecimal(Double.toString(size));
            return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }
        size = size / 1024;
        BigDecimal bigDecimal = new BigDecimal(size);
        return bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }

    /**
     * The stream is closed in finally even if reading fails.
     */
    public static String readFileToString(File file) throws IOException {
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            String result = readStreamToString(inputStream);
            return result;
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    /**
     * Every line, the last included, ends with \r\n whatever the file used, so the result can
     * differ from the file's bytes. Text is decoded with the platform default charset, and closing
     * the reader also closes the passed stream.
     */
    public static String readStreamToString(InputStream inputStream) throws IOException {
        StringBuffer fileString = new StringBuffer();
        BufferedReader buffer = null;
        try {
            buffer = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = buffer.readLine()) != null) {
                fileString.append(line);
                fileString.append("\r\n");
            }
            return fileString.toString();
        } finally {
            if (buffer != null) {
                buffer.close();
            }
        }
    }

    /**
     * Replaces any existing content, writing getBytes() in the platform default charset.
     */
    public static void writeStringToFile(File file, String jsonCache) throws IOException {
        DataOutputStream output = null;
        try {
            output = new DataOutputStream(new FileOutputStream(file));
            output.write(jsonCache.getBytes());
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Removes a file, or a directory with everything under it, because every level of the
     * recursion is passed false and deletes each entry after its children.
     */
    public static void deleteFile(File file) {
        deleteContents(file, false);
    }

    /**
     * Depth-first, so a directory is emptied before its own delete call. Null or missing paths do
     * nothing, and a null listing stops at that directory.
     */
    public static void deleteContents(File path, boolean deleteSelf) {
        if (path != null && path.exists()) {
            if (path.isDirectory()) {
                File[] files = path.listFiles();
                if (files == null) {
                    return;
                }
                for (File mFile : files) {
                    deleteContents(mFile, false);
                }
            }
            if (!deleteSelf) {
                path.delete();
            }
        }
    }

    /**
     * Extracts each entry under unZipPath, creating the target and any missing parent directories.
     * Existing files are overwritten.
     */
    public static void unzip(String filePath, String unZipPath) throws IOException {
        File destDir = new File(unZipPath);
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The trailing separator makes the prefix check accept only paths inside destDir. For
        // example, /a/dest/ matches /a/dest/x but not the sibling /a/dest2/x.
        String destPath = destDir.getCanonicalPath() + File.separator;
        ZipInputStream zis = new ZipInputStream(new FileInputStream(filePath));
        ZipEntry nextEntry = null;
        while ((nextEntry = zis.getNextEntry()) != null) {
            String fileName = nextEntry.getName();

            // skip entries that would land outside the target directory
            if (!new File(unZipPath + File.separator + fileName).getCanonicalPath().startsWith(destPath)) {
                continue;
            }

            if (nextEntry.isDirectory()) {
                File directory = new File(unZipPath + File.separator + fileName);
                directory.mkdirs();
            } else {
                File file = new File(unZipPath + File.separator + fileName);
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(file);
                int len = 0;
                byte[] bufer = new byte[1024];
                // Reads the current entry in 1 KB chunks until the stream reports the entry's end.
                while ((len = zis.read(bufer)) > 0) {
                    fos.write(bufer, 0, len);
                    fos.flush();
                }
                fos.close();
            }
        }
        zis.close();
    }

    /**
     * Sums file lengths recursively. An exception, such as listFiles returning null for a plain
     * file, unreadable path or null argument, is printed, and the total gathered so far is
     * returned.
     */
    public static long getFolderSize(File file) throws Exception {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return size;
    }

    /**
     * Checks only the immediate children for the name and returns that subdirectory's size, or 0
     * when it is absent or the listing fails.
     */
    public static long getImageCacheDirSize(File file) {
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].getName().equals("image_manager_disk_cache")) {
                    return getFolderSize(fileList[i]);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return 0;
    }
}
