/*
 * A Builder fixes the URI, method, headers and body. performRequest then rewrites the URI through
 * buildUrl, applies the timeouts and headers, writes the body, and reads whichever stream matches
 * the status code. The connection is disconnected on every path, and exceptions are logged instead
 * of thrown, so callers only ever inspect the returned code.
 */
package com.tellelix.tracker.net;

import android.text.TextUtils;
import android.util.Pair;

import com.tellelix.tracker.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 一次同步的 HTTP 请求；在调用线程上执行，返回 (状态码, 响应体)，网络错误时状态码为 -1
 */
public class HttpService {

    /**
     * 设置后（如 http://127.0.0.1:PORT）替换请求地址的协议与主机，路径与参数不变
     */
    public static final String BACKEND_PROPERTY = "megatron.backend";

    /**
     * In milliseconds; used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;

    private final String mUri;
    private final String mRequestMethod;
    private final Map<String, String> mHeaders;
    private final byte[] mBody;

    private HttpService(Builder builder) {
        mUri = builder.uri;
        mRequestMethod = builder.requestMethod;
        mHeaders = builder.headers;
        mBody = builder.body;
    }

    /**
     * 构造最终请求地址
     */
    public static String buildUrl(String uri) {
        // The property is read on every call, so setting it at runtime affects the very next
        // request.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(backend) || TextUtils.isEmpty(uri)) {
            return uri;
        }
        int scheme = uri.indexOf("://");
        int pathStart = scheme < 0 ? -1 : uri.indexOf('/', scheme + 3);
        String rest = pathStart < 0 ? "" : uri.substring(pathStart);
        // Removes one trailing slash so it does not double up with the leading slash of the kept
        // path.
        if (backend.endsWith("/")) {
            backend = backend.substring(0, backend.length() - 1);
        }
        return backend + rest;
    }

    public Pair<Integer, byte[]> performRequest() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(buildUrl(mUri)).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod(mRequestMethod);
            if (mHeaders != null) {
                for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // A GET sends no body even when one was set on the Builder.
            if (mBody != null && !"GET".equals(mRequestMethod)) {
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                os.write(mBody);
                os.close();
            }
            int code = connection.getResponseCode();
            // HttpURLConnection throws from getInputStream for 4xx and 5xx codes, so those bodies
            // are read from the error stream. That stream may be null, which gives an empty body.
            InputStream is = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            if (is != null) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) > 0) {
                    bos.write(buffer, 0, n);
                }
                is.close();
            }
            // Any status is returned as it is, so a 404 with a body reaches the caller as (404,
            // those bytes).
            return new Pair<>(code, bos.toByteArray());
        } catch (Exception e) {
            // A malformed URL, a timeout or an IO failure all end up here. Returning -1 with an
            // empty array lets callers treat it like any other non-200 code.
            LogUtil.e("HttpService", "request failed: " + mUri, e);
            return new Pair<>(-1, new byte[0]);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Defaults to GET with no headers and no body. The header map and body array are stored by
     * reference in both the Builder and the HttpService, not copied.
     */
    public static class Builder {
        private String uri;
        private String requestMethod = "GET";
        private Map<String, String> headers;
        private byte[] body;

        public Builder uri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder requestMethod(String requestMethod) {
            this.requestMethod = requestMethod;
            return this;
        }

        public Builder headers(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder body(byte[] body) {
            this.body = body;
            return this;
        }

        public HttpService build() {
            return new HttpService(this);
        }
    }
}
