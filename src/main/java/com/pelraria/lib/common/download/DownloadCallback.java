/*
 * Download events with empty default bodies, so subclasses override only the events they need.
 */
package com.pelraria.lib.common.download;

/**
 * <p>下载回调，全部在主线程调用</p>
 * 顺序：onStart → onProgress(多次) → onSuccess 或 onFail。
 */
public abstract class DownloadCallback {

    public void onStart() {
    }

    /**
     * @param percent 进度 0~100
     * @param speed   速度，字节/秒
     */
    public void onProgress(int percent, long speed) {
    }

    public void onSuccess() {
    }

    public void onFail() {
    }
}
