/*
 * Asynchronous source of one value, delivered on the implementation's own thread either as the
 * data or as the exception that stopped it.
 */
package com.tordavex.sdk.server.model;

/**
 * One download; its data is handed to the callback, which must consume it before returning.
 */
public interface Downloader<T> {

    void loadData(DataCallback<? super T> callback);

    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
