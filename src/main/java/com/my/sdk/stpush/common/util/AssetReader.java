/*
 * Reads a text asset off the calling thread and hands its contents to a callback.
 */
package com.my.sdk.stpush.common.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AssetReader {

    /**
     * Each call creates its own single-thread executor and shuts it down once the read finishes.
     * Lines are concatenated without their line breaks, so "a\nb" arrives as "ab". The callback
     * runs on the worker thread, even when opening or reading fails, and then gets whatever text
     * was read, possibly empty.
     */
    public static void readAssetText(final Context context, final String name, final ReadCallback callback) {
        final ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                try {
                    InputStream is = context.getResources().getAssets().open(name);
                    InputStreamReader isr = new InputStreamReader(is);
                    BufferedReader br = new BufferedReader(isr);
                    String line;
                    while ((line = br.readLine()) != null) {
                        builder.append(line);
                    }
                    isr.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (callback != null) {
                        callback.onReadComplete(builder.toString());
                    }
                    if (executor != null && !executor.isShutdown()) {
                        executor.shutdown();
                    }
                }
            }
        });
    }


    public interface ReadCallback {
        void onReadComplete(String value);
    }

}
