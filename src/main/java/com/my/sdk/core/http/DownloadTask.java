/*
 * Streams one URL into a file on its own thread and posts lifecycle events to the main thread,
 * while progress is reported on the worker thread. Callers configure the task with the chained
 * setters and then call start. cancel only sets a volatile flag, which the copy loop checks after
 * each read, so cancellation takes effect at the next chunk. After onStart the task posts cancel,
 * error, complete or failed, depending on how the run ends.
 */
package com.my.sdk.core.http;

import android.os.Handler;
import android.os.Looper;

import com.my.sdk.core.http.callback.DownloadCallback;
import com.my.sdk.core.http.callback.progress.ProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one URL into saveDir/fileName on a worker thread; can be cancelled.
 */
public class DownloadTask {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String saveDir;
    private String fileName;
    private ProgressListener progressListener;
    /**
     * Volatile so that a cancel issued from the caller's thread is seen by the download thread
     * without locking.
     */
    private volatile boolean cancelled;

    DownloadTask(String url) {
        this.url = url;
    }

    public DownloadTask saveDir(String saveDir) {
        this.saveDir = saveDir;
        return this;
    }

    public DownloadTask fileName(String fileName) {
        this.fileName = fileName;
        return this;
    }

    public DownloadTask progressListener(ProgressListener listener) {
        this.progressListener = listener;
        return this;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Each call starts a new thread, so calling start twice runs two downloads into the same path.
     */
    public DownloadTask start(final DownloadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(callback);
            }
        }, "st-push-download").start();
        return this;
    }

    private void download(final DownloadCallback callback) {
        // onStart is queued before the connection opens, so on the main handler it comes ahead of
        // any outcome callback.
        post(callback, 0, null, null);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(Url.parse(url).toUrlString(null)).openConnection();
            int code = connection.getResponseCode();
            // Statuses of 400 and above go to onFailed with text such as "HTTP 404" instead of an
            // exception, and no file is created.
            if (code >= 400) {
                post(callback, 4, null, "HTTP " + code);
                return;
            }
            // Holds -1 when the server sends no length; the progress percent then stays 0.
            long total = connection.getContentLength();
            // A missing saveDir falls back to the working directory and a missing fileName to
            // "download"; an existing file of that name is overwritten.
            File dir = new File(saveDir == null ? "." : saveDir);
            // A directory that cannot be created becomes an IOException, which the catch below
            // reports through onError.
            if (!dir.exists() && !dir.mkdirs()) throw new IOException("can't create " + dir);
            File file = new File(dir, fileName == null ? "download" : fileName);
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                int n;
                while ((n = in.read(buffer)) > 0) {
                    // The check comes after a read but before the write, so the chunk just read is
                    // not written. The early return still runs both finally blocks, which close
                    // the streams and disconnect.
                    if (cancelled) {
                        post(callback, 1, null, null);
                        return;
                    }
                    out.write(buffer, 0, n);
                    current += n;
                    if (progressListener != null) {
                        // The percent is current*100/total in long arithmetic, so 4096 of 8192
                        // bytes gives 50. The listener runs on the download thread, not the main
                        // thread.
                        progressListener.onProgress(total > 0 ? (int) (current * 100 / total) : 0, current, total);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            post(callback, 3, null, null);
        } catch (Exception e) {
            post(callback, 2, e, null);
        } finally {
            // Runs on every exit path, including the cancel and HTTP-failure returns.
            if (connection != null) connection.disconnect();
        }
    }

    /** 0 start, 1 cancel, 2 error, 3 complete, 4 failed */
    private void post(final DownloadCallback callback, final int what, final Exception e, final String result) {
        if (callback == null) return;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                switch (what) {
                    case 0: callback.onStart(); break;
                    case 1: callback.onCancel(); break;
                    case 2: callback.onError(e); break;
                    case 3: callback.onComplete(); break;
                    default: callback.onFailed(result); break;
                }
            }
        });
    }
}
