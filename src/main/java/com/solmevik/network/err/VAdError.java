/*
 * Carries a network failure as a checked exception, optionally with the NetworkResponse and a
 * duration in milliseconds. Constructors other than the response one leave networkResponse null,
 * and the response constructor sets no message or cause.
 */
package com.solmevik.network.err;

import com.fenvenex.shadow.base.NetworkResponse;

/**
 * Exception for network errors, optionally carrying the network response
 */
public class VAdError extends Exception {
    public final NetworkResponse networkResponse;
    /**
     * Stays 0 until setNetworkTimeMs is called; no constructor sets it.
     */
    private long networkTimeMs;

    public VAdError()
    {
        networkResponse = null;
    }

    public VAdError(Throwable throwable)
    {
        super(throwable);
        networkResponse = null;
    }

    public VAdError(String message)
    {
        super(message);
        networkResponse = null;
    }

    public VAdError(NetworkResponse response)
    {
        networkResponse = response;
    }

    public VAdError(String exceptionMessage, Throwable reason)
    {
        super(exceptionMessage, reason);
        networkResponse = null;
    }

    public long getNetworkTimeMs()
    {
        return networkTimeMs;
    }

    public void setNetworkTimeMs(long networkTimeMs)
    {
        this.networkTimeMs = networkTimeMs;
    }
}
