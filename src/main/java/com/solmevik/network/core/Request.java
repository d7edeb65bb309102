/*
 * Abstract base that a concrete request extends. Method, url and listener are fixed at
 * construction; headers and form params may be overridden, and parseNetworkResponse must turn the
 * raw answer into a typed result. RequestQueue reads method, url, timeout and body on a worker
 * thread, parses there too, and delivers to the listener on the main thread. cancel may come from
 * any thread because the flag is volatile.
 */
package com.solmevik.network.core;

import com.fenvenex.shadow.base.NetworkResponse;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * Base of all requests: method (0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD, 5 OPTIONS, 6 TRACE,
 * 7 PATCH), url, headers, form params and a timeout.
 */
public abstract class Request<T> {
    /**
     * Used only while no retry policy is set.
     */
    private static final int DEFAULT_TIMEOUT_MS = 2500;

    private final int method;
    private final String url;
    private final NetworkResponse.ResponseListener<T> listener;
    private RetryPolicy retryPolicy;
    private volatile boolean canceled;

    public Request(int method, String url, NetworkResponse.ResponseListener<T> listener) {
        this.method = method;
        this.url = url;
        this.listener = listener;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Empty by default; RequestQueue's additional headers are applied on top and win on the same
     * name.
     */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    /**
     * Form params of a POST or PUT; null sends no body.
     */
    protected Map<String, String> getParams() {
        return null;
    }

    /**
     * Sent as Content-Type only when getBody returns bytes.
     */
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() {
        Map<String, String> params = getParams();
        // An empty map also counts as no body, so a POST with no params sends no body.
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key are skipped, and a null value is sent as empty: {a=null}
                // gives "a=".
                if (entry.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes '+': {q="a b"} yields "q=a+b".
                // Pairs follow the map's iteration order.
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=');
                sb.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
            return sb.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform supports UTF-8, so this is not expected to run.
            throw new RuntimeException(ex);
        }
    }

    /**
     * Sets the retry policy, which gives the timeout.
     */
    public Request<T> setRetryPolicy(RetryPolicy policy) {
        this.retryPolicy = policy;
        return this;
    }

    public int getTimeoutMs() {
        // Read each time a connection opens, so the policy's current value is what applies.
        return retryPolicy != null ? retryPolicy.getCurrentTimeout() : DEFAULT_TIMEOUT_MS;
    }

    public void cancel() {
        canceled = true;
    }

    /**
     * RequestQueue checks this before sending and again before delivering, so a cancel after
     * sending still suppresses the callback.
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * Turns the raw answer into the typed result; returns the response with result and body set.
     */
    protected abstract NetworkResponse<T> parseNetworkResponse(NetworkResponse<T> response);

    public void deliverResponse(NetworkResponse<T> response) {
        // A null listener makes delivery a no-op.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    public void deliverError(NetworkResponse<T> response) {
        if (listener != null) {
            listener.onErrorResponse(response);
        }
    }
}
