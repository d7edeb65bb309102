/*
 * Queues requests onto a fixed pool of four threads. Each worker runs the request through the
 * stack, reads the whole body into memory, and treats the status as success (2xx) or error. It
 * then posts the result back to the main thread. Parsing happens on the worker and delivery on the
 * main thread. A cancelled request is dropped both before sending and before delivery. Any
 * exception from the stack, reading or parsing becomes a VAdError response carrying the elapsed
 * time.
 */
package com.solmevik.network.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.fenvenex.shadow.base.ImageLoader;
import com.fenvenex.shadow.base.NetworkResponse;
import com.fenvenex.shadow.thread.NamedThreadFactory;
import com.solmevik.network.err.VAdError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs requests on a small thread pool through an HTTP stack and hands the answers to the main
 * thread.
 */
public class RequestQueue {
    /**
     * Indexed by Request.getMethod, so the order must match the method codes in Request's doc.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final ImageLoader stack;
    /**
     * Four threads cap concurrent requests; further ones wait in the executor's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(4, new NamedThreadFactory("shadow-network", true));
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private RequestQueue(ImageLoader stack) {
        // A null stack falls back to HttpURLConnection, so the queue always has one.
        this.stack = stack != null ? stack : new UrlConnectionStack();
    }

    /**
     * A null stack means HttpURLConnection.
     */
    public static RequestQueue newRequestQueue(Context context, ImageLoader stack) {
        return new RequestQueue(stack);
    }

    /**
     * Returns the same request at once, so the caller can keep it to cancel later.
     */
    public <T> Request<T> add(final Request<T> request) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        });
        return request;
    }

    private <T> void perform(final Request<T> request) {
        // Skips requests cancelled while waiting in the pool; nothing is delivered for them.
        if (request.isCanceled()) {
            return;
        }
        long start = SystemClock.elapsedRealtime();
        NetworkResponse<T> response;
        boolean success;
        try {
            // An empty extra-header map is passed, so only the request's own headers go out.
            HttpResponse http = stack.execute(request, new HashMap<String, String>());
            Map<String, String> headers = new HashMap<>();
            if (http.getHeaders() != null) {
                for (Header h : http.getHeaders()) {
                    // With duplicate names, the last one seen is kept.
                    headers.put(h.getName(), h.getValue());
                }
            }
            // The body is read fully before the clock stops, so the recorded network time includes
            // the download.
            byte[] data = readAll(http.getContent());
            response = new NetworkResponse<>(http.getStatusCode(), data, headers,
                    SystemClock.elapsedRealtime() - start);
            // Example: 204 counts as success and is parsed. 304 or 404 do not; they become a
            // VAdError wrapping the response and are never parsed.
            success = http.getStatusCode() >= 200 && http.getStatusCode() < 300;
            if (success) {
                // Runs on this worker thread; if the parser throws, the catch below turns it into
                // an error delivery.
                response = request.parseNetworkResponse(response);
            } else {
                response.error = new VAdError(response);
            }
        } catch (Exception e) {
            // A VAdError thrown by the stack or the parser is kept as is; other exceptions are
            // wrapped.
            VAdError error = e instanceof VAdError ? (VAdError) e : new VAdError(e);
            error.setNetworkTimeMs(SystemClock.elapsedRealtime() - start);
            response = new NetworkResponse<>(error);
            success = false;
        }
        final NetworkResponse<T> delivered = response;
        final boolean ok = success;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, so a cancel during the network call still
                // silences the listener.
                if (request.isCanceled()) {
                    return;
                }
                if (ok) {
                    request.deliverResponse(delivered);
                } else {
                    request.deliverError(delivered);
                }
            }
        });
    }

    /**
     * A null stream, such as a missing error stream, yields an empty array. The stream is closed
     * even when reading fails.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        if (in == null) {
            return new byte[0];
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks until read returns -1.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /**
     * Default stack over HttpURLConnection.
     */
    static class UrlConnectionStack implements ImageLoader {
        @Override
        public HttpResponse execute(Request<?> request, Map<String, String> additionalHeaders) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            // The same timeout applies to both connect and read.
            connection.setConnectTimeout(request.getTimeoutMs());
            connection.setReadTimeout(request.getTimeoutMs());
            // Caching is off, so each call reaches the server.
            connection.setUseCaches(false);
            // A negative method is sent as GET.
            int method = request.getMethod() < 0 ? 0 : request.getMethod();
            connection.setRequestMethod(METHODS[method]);
            Map<String, String> headers = new HashMap<>();
            if (request.getHeaders() != null) {
                headers.putAll(request.getHeaders());
            }
            if (additionalHeaders != null) {
                // Added after the request's headers, so additional headers win on the same name.
                headers.putAll(additionalHeaders);
            }
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Only POST (1), PUT (2) and PATCH (7) carry a body; for other methods getBody is
            // never called.
            byte[] body = method == 1 || method == 2 || method == 7 ? request.getBody() : null;
            if (body != null) {
                connection.setDoOutput(true);
                // Set before getOutputStream, because request headers cannot change once the body
                // stream is open.
                connection.setRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request and waits for the status line.
            int code = connection.getResponseCode();
            List<Header> responseHeaders = new ArrayList<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The status line appears under a null key and is skipped; only the first value of
                // a repeated header is kept.
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    responseHeaders.add(new Header(entry.getKey(), entry.getValue().get(0)));
                }
            }
            // Statuses of 400 and above are read from the error stream, because getInputStream
            // throws for them.
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new HttpResponse(code, responseHeaders, connection.getContentLength(), in);
        }
    }
}
