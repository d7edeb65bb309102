/*
 * Downloads a URL to a file on a background thread through a shared OkHttp client, with a bounded
 * number of attempts. Each attempt streams into "file.tmp", posts progress when the whole percent
 * changes, and renames the temp file over the target only after a complete read. Callbacks go
 * through post, which runs them inline on the main thread or queues them to it, so onStart,
 * progress and the final result reach the main looper in order.
 */
package com.pelraria.lib.common.download;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.pelraria.lib.common.util.ThreadUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * <p>文件下载</p>
 * 在后台线程下载到 "目标文件.tmp"，完成后改名为目标文件；失败时按 tryCount 重试，仍失败则删除临时文件。
 * 回调在主线程。
 */
public class Downloader {

    /**
     * Handler on the main looper, used by post to deliver callbacks from the worker thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked creation in getClient publishes a fully built client to every
     * thread.
     */
    private static volatile OkHttpClient client;

    private static OkHttpClient getClient() {
        if (client == null) {
            synchronized (Downloader.class) {
                if (client == null) {
                    // The 15s connect and 30s read timeouts make a stalled connection end the
                    // attempt with an exception, which counts as a failed try.
                    client = new OkHttpClient.Builder()
                            .connectTimeout(15, TimeUnit.SECONDS)
                            .readTimeout(30, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /**
     * @param url      下载地址
     * @param file     目标文件，已存在时覆盖
     * @param tryCount 最多尝试的次数，小于 1 按 1
     * @param callback 可为 null
     */
    public static void download(final String url, final File file, final int tryCount, final DownloadCallback callback) {
        // Called on the main thread, this runs synchronously, so onStart fires before download
        // returns and before the worker starts.
        post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onStart();
                }
            }
        });
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                // A tryCount of 0 or below still makes one attempt.
                int tries = Math.max(1, tryCount);
                // Stops at the first successful attempt; with tryCount 3 and two failures, the
                // third attempt decides the result.
                for (int i = 0; i < tries && !success; i++) {
                    success = downloadOnce(url, file, callback);
                }
                // Copied into a final local so the anonymous Runnable can read it.
                final boolean result = success;
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (result) {
                            callback.onSuccess();
                        } else {
                            callback.onFail();
                        }
                    }
                });
            }
        });
    }

    private static boolean downloadOnce(String url, File file, final DownloadCallback callback) {
        // Bad arguments fail every attempt the same way, so retries cannot help.
        if (url == null || url.length() == 0 || file == null) {
            return false;
        }
        // Creates missing parent directories so FileOutputStream can open the temp file.
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Writing to a side file means an interrupted download never leaves a partial target file
        // in place.
        File temp = new File(file.getAbsolutePath() + ".tmp");
        Response response = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            response = getClient().newCall(new Request.Builder().url(url).build()).execute();
            ResponseBody body = response.body();
            // A non-2xx status or a missing body fails this attempt; the finally block still
            // closes the response.
            if (!response.isSuccessful() || body == null) {
                return false;
            }
            // contentLength is -1 when the server gives no length, and then no progress is posted
            // and the final size check is skipped.
            long total = body.contentLength();
            in = body.byteStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            long read = 0;
            long startTime = SystemClock.elapsedRealtime();
            // Reset on every attempt, so a retry starts reporting progress again from 0.
            int lastPercent = -1;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                read += count;
                if (total > 0) {
                    // Multiplies before dividing to keep precision: 3,000,000 of 12,000,000 bytes
                    // gives 25.
                    final int percent = (int) (read * 100 / total);
                    // Posts at most once per whole percent, so a large file sends about 101
                    // updates rather than one per 8 KB buffer.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        // At least 1 ms avoids dividing by zero when the first buffer arrives at
                        // once.
                        long elapsed = Math.max(1, SystemClock.elapsedRealtime() - startTime);
                        // Bytes per second over the whole attempt, e.g. 3,000,000 bytes in 1,500
                        // ms gives 2,000,000.
                        final long speed = read * 1000 / elapsed;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (callback != null) {
                                    callback.onProgress(percent, speed);
                                }
                            }
                        });
                    }
                }
            }
            out.flush();
            // Closed before the rename so every byte is on disk; setting out to null stops finally
            // from closing it twice.
            out.close();
            out = null;
            // A body shorter or longer than the declared length counts as a failure, and finally
            // deletes the temp file.
            if (total > 0 && read != total) {
                return false;
            }
            // An existing target is removed first so renameTo can take its place.
            if (file.exists() && !file.delete()) {
                return false;
            }
            return temp.renameTo(file);
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
            if (response != null) {
                response.close();
            }
            // After a successful rename the temp file no longer exists; after any failure this
            // deletes the partial data.
            if (temp.exists()) {
                temp.delete();
            }
        }
    }

    /**
     * Swallows close errors so cleanup in finally cannot hide the attempt's real result.
     */
    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }

    private static void post(Runnable runnable) {
        // Runs inline on the main thread so callbacks keep their order instead of jumping ahead of
        // already queued posts.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
