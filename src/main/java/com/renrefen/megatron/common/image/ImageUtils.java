/*
 * Checks that external storage is mounted and registers a saved image file with the system media
 * store so that galleries list it.
 */
package com.renrefen.megatron.common.image;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * 图片保存相关：外部存储是否可用，保存后的图片加入系统相册。
 */
public class ImageUtils {

    public static boolean isSdCardAvailable() {
        // Only the MEDIA_MOUNTED state counts; read-only and unmounted states return false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Registers the saved file with the media store and asks the scanner to pick it up, so it shows
     * in the gallery. Returns false when the file is missing or the insert fails.
     */
    public static boolean insertImageToGallery(Context context, File imageFile) {
        if (context == null || imageFile == null || !imageFile.exists()) {
            return false;
        }
        boolean inserted;
        try {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
            values.put(MediaStore.Images.Media.DISPLAY_NAME, imageFile.getName());
            // The MIME type comes from the suffix alone: exactly ".png" gives PNG, and anything
            // else, ".PNG" included, is labelled JPEG.
            values.put(MediaStore.Images.Media.MIME_TYPE, imageFile.getName().endsWith(".png") ? "image/png" : "image/jpeg");
            // A null URI from the insert counts as a failure, and so does any exception.
            inserted = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values) != null;
        } catch (Exception e) {
            inserted = false;
        }
        // The scan broadcast is sent even when the insert failed, and it does not change the
        // returned value.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imageFile)));
        return inserted;
    }
}
