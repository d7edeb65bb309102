package com.solmevik.network.core;

/**
 * Retry policy of a request; a() is the timeout in milliseconds.
 */
public interface RetryPolicy {
    int a();
}
