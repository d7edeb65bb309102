/*
 * Immutable value naming the single URL that one download fetches.
 */
package com.tordavex.sdk.server.model;

/**
 * What to download: a patch file's URL.
 */
public class DownloadRequest {

    private final String url;

    public DownloadRequest(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
