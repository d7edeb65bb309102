/*
 * Abstract hooks for a download's start and for how it ends (cancel, error, server failure or
 * completion); each must be implemented.
 */
package com.my.sdk.core.http.callback;

/**
 * Outcome of a download, called on the main thread.
 */
public abstract class DownloadCallback {

    public abstract void onStart();

    public abstract void onCancel();

    public abstract void onError(Exception exception);

    public abstract void onComplete();

    /** The server answered with an error status; result holds its text. */
    public abstract void onFailed(String result);
}
