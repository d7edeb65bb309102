/*
 * Fixed SDK settings: a debug switch that is off, a ten-second request time-out, and the two URL
 * scheme prefixes.
 */
package com.my.sdk.stpush.common.inner;

/**
 * Push SDK constants.
 */
public class Constants {

    /** Debug switch of the SDK (socket log, report client). */
    public static final boolean DEBUG = false;
    /** Time-out of the SDK's HTTP requests, in milliseconds. */
    public static final long REQUEST_TIMEOUT = 10000L;
    public static final String HTTP = "http://";
    public static final String HTTPS = "https://";
}
