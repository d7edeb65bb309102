/*
 * Adapts the core network Request and HttpResponse types onto OkHttp as an HttpStack. execute
 * makes a per-call client from the shared one with the request's timeout, copies the headers, maps
 * the int method code to an OkHttp verb with a body where one is needed, runs the call
 * synchronously on the calling thread, and wraps the status, headers, length and body stream.
 */
package com.fenvenex.shadow.branch.config;

import android.text.TextUtils;

import com.solmevik.network.core.Header;
import com.solmevik.network.core.HttpResponse;
import com.fenvenex.shadow.base.HttpStack;
import com.solmevik.network.err.VAdError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpNetworkClient implements HttpStack {

    /**
     * The shared base client. newBuilder copies keep its connection pool and dispatcher, so the
     * per-call clients reuse its connections.
     */
    private final OkHttpClient client;

    public OkHttpNetworkClient(OkHttpClient client) {
        this.client = client;
    }

    public OkHttpNetworkClient() {
        this(new OkHttpClient());
    }

    /**
     * The codes map as follows: -1 and 0 to GET, 1 to POST, 2 to PUT, 3 to DELETE, 4 to HEAD, 5 to
     * OPTIONS, 6 to TRACE and 7 to PATCH. Any other code throws IllegalStateException, which
     * leaves execute before any network call.
     */
    private static void applyMethod(Request.Builder builder, com.solmevik.network.core.Request<?> request) throws IOException {
        switch (request.getMethod()) {
            case -1:
            case 0:
                builder.get();
                return;
            case 1:
                builder.post(buildBody(request));
                return;
            case 2:
                builder.put(buildBody(request));
                return;
            case 3:
                builder.delete();
                return;
            case 4:
                builder.head();
                return;
            case 5:
                // Request.Builder has no shortcut for OPTIONS or TRACE, so they go through
                // method() with a null body.
                builder.method("OPTIONS", null);
                return;
            case 6:
                builder.method("TRACE", null);
                return;
            case 7:
                builder.patch(buildBody(request));
                return;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
    }

    private static RequestBody buildBody(com.solmevik.network.core.Request request) {
        byte[] content = null;
        // An exception from getBody is printed and then handled as a missing body.
        try {
            content = request.getBody();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // OkHttp needs a body for POST, PUT and PATCH: a request without one sends an empty body.
        if (content == null) {
            content = new byte[0];
        }

        // MediaType.parse returns null for a malformed content type, and the body is then sent
        // with no content type.
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), content);
    }

    @Override
    public HttpResponse execute(com.solmevik.network.core.Request<?> request, Map<String, String> additionalHeaders) throws IOException, VAdError {
        // Example: a timeout of 2500 sets read, connect and write to 2500 ms each. OkHttp treats 0
        // as no timeout.
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient client = this.client.newBuilder()
                .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        Request.Builder requestBuilder = new Request.Builder();

        requestBuilder.url(request.getUrl());
        if (null != request.getHeaders()) {
            Map<String, String> map = request.getHeaders();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                // Headers with an empty key or value are skipped. addHeader appends rather than
                // replaces, so a key in both maps is sent twice.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }

        // Additional headers are added after the request's own headers, so they come later in the
        // header list.
        if (null != additionalHeaders) {
            Set<Map.Entry<String, String>> entry = additionalHeaders.entrySet();
            for (Map.Entry<String, String> pair : entry) {
                String key = pair.getKey();
                String value = pair.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }

        // The method and body are applied last, after the URL and headers are set.
        applyMethod(requestBuilder, request);
        okhttp3.Call call = client.newCall(requestBuilder.build());
        // execute blocks the current thread, and its IOException passes straight to the caller.
        return toResponse(call.execute());
    }

    private HttpResponse toResponse(Response response) throws IOException {
        int code = response.code();
        if (code == -1) {
            throw new IOException("response code error from okhttp.");
        }
        Headers responseHeaders = response.headers();
        // contentLength is -1 when the length is unknown, and the int cast keeps that -1.
        int contentLength = (int) response.body().contentLength();
        List<Header> headers = new ArrayList<>();
        if (responseHeaders != null) {
            for (int i = 0, len = responseHeaders.size(); i < len; i++) {
                String name = responseHeaders.name(i), value = responseHeaders.value(i);
                // Headers with a null name are dropped; the value is kept as given.
                if (name != null) {
                    headers.add(new Header(name, value));
                }
            }
        }
        // The body stream is passed on unread and the response is not closed here, so whoever
        // reads the stream owns closing it.
        return new HttpResponse(code, headers, contentLength, response.body().byteStream());
    }

}
