/*
 * Single-method listener that a download reports its progress through, in percent and in bytes.
 */
package com.my.sdk.core.http.callback.progress;

/**
 * Download progress: percent, bytes so far, total bytes (-1 when unknown).
 */
public interface ProgressListener {

    void onProgress(int progress, long currentSize, long totalSize);
}
