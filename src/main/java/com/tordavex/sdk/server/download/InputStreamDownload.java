/*
 * Fetches a URL with HttpURLConnection on a caller-supplied executor and streams the body straight
 * into a callback, so nothing is buffered here. Every failure, from a malformed URL to a bad
 * status, reaches onLoadFailed.
 */
package com.tordavex.sdk.server.download;

import com.tordavex.sdk.server.model.DownloadRequest;
import com.tordavex.sdk.server.model.Downloader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Downloads the request's URL on the given executor and hands the response stream to the
 * callback; the stream is closed when the callback returns.
 */
public class InputStreamDownload implements Downloader<InputStream> {

    /**
     * Milliseconds, applied separately to connecting and to each read, so a stalled transfer fails
     * instead of holding the executor thread.
     */
    private static final int TIMEOUT = 15000;

    private final Executor executor;
    private final DownloadRequest request;

    public InputStreamDownload(Executor executor, DownloadRequest request) {
        this.executor = executor;
        this.request = request;
    }

    @Override
    public void loadData(final DataCallback<? super InputStream> callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                    connection.setConnectTimeout(TIMEOUT);
                    connection.setReadTimeout(TIMEOUT);
                    int code = connection.getResponseCode();
                    // Any status but 200, redirects included, becomes an IOException that the
                    // catch below routes to onLoadFailed.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new IOException("download failed, HTTP " + code + ": " + request.getUrl());
                    }
                    InputStream in = connection.getInputStream();
                    // The callback runs on the executor thread; if it throws, the stream is still
                    // closed and the same callback then also gets onLoadFailed.
                    try {
                        callback.onDataReady(in);
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    callback.onLoadFailed(e);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }
}
