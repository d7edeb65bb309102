/*
 * Performs HTTP calls over HttpURLConnection behind a chain of interceptors. Api collects settings
 * into a Request.Builder plus its own interceptor list. perform builds the Request and runs it on
 * a shared daemon pool, where execute walks RealChain through the interceptors in insertion order
 * before connect does the real exchange. The Response, or the failure, is then posted to the main
 * thread and wrapped in SimpleResponse objects for the SessionAwareCallback.
 */
package com.my.sdk.core.http;

import android.os.Handler;
import android.os.Looper;

import com.my.sdk.core.http.connect.Interceptor;
import com.my.sdk.core.http.connect.chain.Chain;
import com.my.sdk.core.http.simple.SimpleResponse;
import com.my.sdk.stpush.common.callback.SessionAwareCallback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.net.ssl.HttpsURLConnection;

/**
 * 网络请求入口: builds a request, runs it through its interceptors on a worker thread and
 * hands the outcome to the callback on the main thread.
 */
public class Http {

    /**
     * A cached pool creates threads on demand and reuses idle ones. The threads are daemons, so
     * pending requests do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "st-push-http");
            t.setDaemon(true);
            return t;
        }
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static Api bodyRequest(String url) {
        return new Api(BodyRequest.newBuilder(Url.parse(url), RequestMethod.POST));
    }

    public static Api urlRequest(String url) {
        return new Api(UrlRequest.newBuilder(Url.parse(url), RequestMethod.GET));
    }

    /** Runs the request through the interceptors and then the connection. */
    public static Response execute(Request request, List<Interceptor> interceptors) throws IOException {
        // Index 0 starts at the first interceptor; with an empty list the chain goes straight to
        // connect.
        return new RealChain(request, interceptors, 0).proceed(request);
    }

    private static Response connect(Request request) throws IOException {
        // For body methods the params travel in the body, so the URL is built with null; for the
        // other methods the params are handed to toUrlString.
        boolean withBody = request.method().allowBody();
        String url = request.url().toUrlString(withBody ? null : request.params());
        // Uses the request's proxy when one is set, otherwise the default route.
        HttpURLConnection connection = (HttpURLConnection) (request.proxy() == null
                ? new URL(url).openConnection() : new URL(url).openConnection(request.proxy()));
        try {
            // TLS settings apply only to HTTPS connections, and a null factory or verifier leaves
            // the connection's own default in place.
            if (connection instanceof HttpsURLConnection) {
                if (request.sslSocketFactory() != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(request.sslSocketFactory());
                }
                if (request.hostnameVerifier() != null) {
                    ((HttpsURLConnection) connection).setHostnameVerifier(request.hostnameVerifier());
                }
            }
            connection.setRequestMethod(request.method().name());
            connection.setConnectTimeout(request.connectTimeout());
            connection.setReadTimeout(request.readTimeout());
            // Headers must be set before getOutputStream or getResponseCode opens the connection.
            // A Content-Type set here is replaced below whenever a body is written.
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // A non-body method sends no body, an explicitly set body is sent as is, and otherwise
            // the params become form text. For example, params a=1 and b="x y" give "a=1&b=x+y".
            RequestBody body = !withBody ? null : request.body() != null ? request.body()
                    : new StringBody(request.params().toQuery(), "application/x-www-form-urlencoded; charset=utf-8");
            if (body != null) {
                // setDoOutput has to come before getOutputStream, which sends the request, so
                // every setting above must already be applied.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", body.contentType());
                OutputStream out = connection.getOutputStream();
                try {
                    body.writeTo(out);
                } finally {
                    out.close();
                }
            }
            // For requests without a body, this call is what sends the request.
            int code = connection.getResponseCode();
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
                // The status line arrives with a null key and is skipped. For repeated headers
                // only the first value is kept.
                if (entry.getKey() != null && !entry.getValue().isEmpty()) {
                    headers.put(entry.getKey(), entry.getValue().get(0));
                }
            }
            // For error statuses the body comes on the error stream, which can be null when the
            // server sent none; the body is then "".
            InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
            return new Response(code, headers, in == null ? "" : readText(in));
        } finally {
            // Runs after readText has drained the stream, so the body is fully read before the
            // connection is released.
            connection.disconnect();
        }
    }

    /**
     * Reads until end of stream, decodes the collected bytes as UTF-8, and closes the stream even
     * when reading fails.
     */
    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /**
     * One step of the chain, where index names the next interceptor to run. Each proceed creates
     * the following step, so an interceptor can pass a changed request onward.
     */
    private static final class RealChain implements Chain {
        private final Request request;
        private final List<Interceptor> interceptors;
        private final int index;

        RealChain(Request request, List<Interceptor> interceptors, int index) {
            this.request = request;
            this.interceptors = interceptors;
            this.index = index;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // With two interceptors, step 0 calls the first with a chain at 1, that chain calls
            // the second with a chain at 2, and that one connects using whatever request reached
            // it.
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new RealChain(request, interceptors, index + 1));
            }
            return connect(request);
        }
    }

    /**
     * Fluent form of one request: set its tag, params, body and interceptors, then perform it.
     */
    public static class Api {
        /**
         * Every setter changes this shared builder; the request is fixed only when perform calls
         * build.
         */
        private final Request.Builder builder;
        private final List<Interceptor> interceptors = new ArrayList<>();

        Api(Request.Builder builder) {
            this.builder = builder;
        }

        public Api tag(Object tag) {
            builder.tag(tag);
            return this;
        }

        public Api params(Params params) {
            builder.params(params);
            return this;
        }

        /**
         * An alias of params. For a body request the params become the form only when no body is
         * set.
         */
        public Api formParams(Params params) {
            return params(params);
        }

        public Api body(RequestBody body) {
            // Has no effect on GET-style Apis, whose builder is not a BodyRequest.Builder.
            if (builder instanceof BodyRequest.Builder) ((BodyRequest.Builder) builder).body(body);
            return this;
        }

        public Api addInterceptor(Interceptor interceptor) {
            // Null interceptors are dropped, so the chain never calls into one.
            if (interceptor != null) interceptors.add(interceptor);
            return this;
        }

        public Api connectTimeout(int millis) {
            builder.connectTimeout(millis);
            return this;
        }

        public void execute(SessionAwareCallback callback) {
            perform(callback);
        }

        public void perform(final SessionAwareCallback callback) {
            // Settings are captured here on the caller's thread, because Request copies them out
            // of the builder; later setter calls do not change this request.
            final Request request = builder.build();
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    Response response = null;
                    IOException error = null;
                    try {
                        response = Http.execute(request, interceptors);
                    } catch (IOException e) {
                        error = e;
                    } catch (RuntimeException e) {
                        // Runtime exceptions, e.g. from an interceptor, are wrapped so that
                        // deliver handles a single error type.
                        error = new IOException(e);
                    }
                    deliver(callback, response, error);
                }
            });
        }

        /**
         * Delivers one of three outcomes on the main thread. A transport failure gives code "-1"
         * with the exception message. A non-2xx status gives its code as text with the error body.
         * A 2xx gives the body to onResult and then to onResponse.
         */
        private static void deliver(final SessionAwareCallback callback, final Response response,
                                    final IOException error) {
            if (callback == null) return;
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    // A null response without an error, e.g. from an interceptor returning null,
                    // is treated as a failure with an empty message.
                    if (error != null || response == null) {
                        SimpleResponse<String, Exception> failed = new SimpleResponse<String, Exception>(
                                -1, new LinkedHashMap<String, String>(), null, error);
                        callback.onError("-1", error == null ? "" : String.valueOf(error.getMessage()), failed, error);
                        return;
                    }
                    // A 404, for example, calls onError("404", errorBody, ...) with an IOException
                    // "HTTP 404". 3xx statuses also land here, since only 200 to 299 count as
                    // success.
                    if (!response.isSuccessful()) {
                        Exception e = new IOException("HTTP " + response.code());
                        callback.onError(String.valueOf(response.code()), response.body(),
                                new SimpleResponse<String, Exception>(response.code(), response.headers(), null, e), e);
                        return;
                    }
                    SimpleResponse<String, Exception> ok = new SimpleResponse<String, Exception>(
                            response.code(), response.headers(), response.body(), null);
                    // onResult runs before onResponse, and both receive the same SimpleResponse.
                    callback.onResult(response.body(), ok);
                    callback.onResponse(ok, response.body());
                }
            });
        }
    }
}
