/*
 * Clears Glide's memory and disk caches from any calling thread, keeping the memory clear on the
 * UI thread and the disk clear off it.
 */
package com.pelraria.lib.common.image;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.pelraria.lib.common.util.ThreadUtils;

/**
 * <p>图片缓存</p>
 */
public class ImageCacheUtils {

    /**
     * 清除图片的内存与磁盘缓存；可在任意线程调用(内存缓存在主线程清，磁盘缓存在后台线程清)
     */
    public static void clearCache(Context context) {
        if (context == null) {
            return;
        }
        // Uses the application context so the Glide instance is the process-wide one, not tied to
        // an Activity.
        final Glide glide = Glide.get(context.getApplicationContext());
        // Glide's clearMemory must run on the main thread, so it is handed to the UI thread
        // whatever thread called this.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                glide.clearMemory();
            }
        });
        // Glide's clearDiskCache must not run on the main thread, so from the main thread it is
        // moved to a worker; from any other thread it runs inline and blocks until done.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    glide.clearDiskCache();
                }
            });
        } else {
            glide.clearDiskCache();
        }
    }
}
