package com.fenvenex.shadow.base;

/**
 * An HTTP client for the request queue, e.g. OkHttpNetworkClient.
 */
public interface HttpStack extends ImageLoader {
}
