/*
 * Exposes a request's current timeout, in milliseconds, as one read-only value.
 */
package com.solmevik.network.core;

/**
 * Retry policy of a request; getCurrentTimeout() is the timeout in milliseconds.
 */
public interface RetryPolicy {
    int getCurrentTimeout();
}
