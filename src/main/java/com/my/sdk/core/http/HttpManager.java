/*
 * Singleton whose download only creates an unstarted DownloadTask for the URL.
 */
package com.my.sdk.core.http;

/**
 * Entry of the download client.
 */
public enum HttpManager {
    INSTANCE;

    public DownloadTask download(String url) {
        return new DownloadTask(url);
    }
}
