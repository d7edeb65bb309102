/*
 * Interceptor that forwards the request unchanged and, on an IOException, calls itself again until
 * the retry budget is used up.
 */
package com.my.sdk.core.http.connect.interceptor;

import com.my.sdk.core.http.Response;
import com.my.sdk.core.http.connect.Interceptor;
import com.my.sdk.core.http.connect.chain.Chain;

import java.io.IOException;

/**
 * Sends the request as it is and repeats it after an IOException, at most retryCount times.
 */
public class DefaultInterceptor implements Interceptor {

    /**
     * Counts down on the instance and is never restored, so retries spent by one call are gone for
     * later calls through this interceptor.
     */
    private int retryCount;

    public DefaultInterceptor(int retryCount) {
        // Negative counts become 0, so the first IOException is rethrown.
        this.retryCount = Math.max(0, retryCount);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        try {
            return chain.proceed(chain.request());
        } catch (IOException e) {
            if (retryCount <= 0) throw e;
            --retryCount;
            return intercept(chain);
        }
    }
}
