/*
 * Counts JPEG and PNG images in external MediaStore storage on a background thread and stores the
 * number in CacheHelper under ALBUM_COUNT.
 */
package com.pelraria.business.statistics;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.lib.common.util.ThreadUtils;

public class AlbumStatistics {
    public static final String ALBUM_COUNT_KEY = "ALBUM_COUNT";

    public static void reportAlbumCount() {
        // Runs through ThreadUtils so the content query does not run on the calling thread.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                int count = 0;
                try {
                    Uri avatarUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    String[] projImage = {MediaStore.Images.Media._ID, MediaStore.Images.Media.SIZE};
                    Cursor cursor = AppContext.getContext().getContentResolver().query(avatarUri,
                            projImage,
                            MediaStore.Images.Media.MIME_TYPE + "=? or "
                                    + MediaStore.Images.Media.MIME_TYPE + "=?",
                            new String[]{"image/jpeg", "image/png"},
                            MediaStore.Images.Media.DATE_MODIFIED + " desc");
                    if (cursor != null) {
                        // Counts by stepping through every row; the date sort order does not
                        // change the total.
                        while (cursor.moveToNext()) {
                            count ++;
                        }
                        cursor.close();
                    }
                } catch (Exception e) {

                }

                // Any exception is swallowed, and the count reached so far, 0 if the query failed,
                // is stored anyway.
                CacheHelper.put(ALBUM_COUNT_KEY, count);
            }
        });
    }
}
