/*
 * Registers a local audio file in MediaStore with flags that match the ring type. It then makes
 * the file the system default for that type and confirms this by reading the default back. Missing
 * input, a missing file, a failed insert, a mismatch or an exception all give null.
 */
package com.renrefen.megatron.ringset.task;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelraria.lib.common.log.LogUtils;

import java.io.File;

/**
 * 把本地音频文件登记到媒体库，再交给系统 RingtoneManager 设为来电铃声、通知音或闹钟
 */
public class RingtoneSetter {

    private static final RingtoneSetter INSTANCE = new RingtoneSetter();

    public static RingtoneSetter getInstance() {
        return INSTANCE;
    }

    /**
     * 设为来电铃声
     */
    public Uri setRingtone(Context context, String path) {
        // The title defaults to the file name, for example song.mp3 for a path ending in
        // /song.mp3.
        return setRing(context, RingtoneManager.TYPE_RINGTONE, path, new File(path).getName());
    }

    /**
     * @param type RingtoneManager.TYPE_RINGTONE / TYPE_NOTIFICATION / TYPE_ALARM
     * @return 系统已采用的铃声 Uri；失败为 null
     */
    public Uri setRing(Context context, int type, String path, String title) {
        if (context == null || path == null) {
            return null;
        }
        File file = new File(path);
        // Directories and missing paths fail here, before MediaStore is touched.
        if (!file.isFile()) {
            return null;
        }
        try {
            ContentResolver resolver = context.getContentResolver();
            Uri collection = MediaStore.Audio.Media.getContentUriForPath(path);
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, title);
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, path.endsWith(".mp4") ? "audio/mp4" : "audio/*");
            // For the three listed types exactly one ring flag is true, and IS_MUSIC is always
            // false.
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
            // 同一文件只登记一条
            resolver.delete(collection, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
            Uri uri = resolver.insert(collection, values);
            if (uri == null) {
                return null;
            }
            // Writing the default needs the write-settings grant that RingSetTask checks; any
            // exception here lands in the catch and returns null.
            RingtoneManager.setActualDefaultRingtoneUri(context, type, uri);
            // 系统可能拒绝（非音频类型等），以读回的值为准
            return uri.equals(RingtoneManager.getActualDefaultRingtoneUri(context, type)) ? uri : null;
        } catch (Exception e) {
            LogUtils.printStackTrace(e);
            return null;
        }
    }
}
