/*
 * Builds OkHttp requests from maps or strings and runs them asynchronously on one shared client.
 * Results, including an unparseable url, go to succeed or fail, which post the callback to the
 * main thread through a lazily created Handler. Each address first passes through resolveUrl,
 * which can point it at the host in the megatron.backend system property. The signed variants pass
 * parameters through RequestSigner.sign, and postGameLog wraps a JSON object with PayloadCrypto.
 */
package com.pelraria.business.http;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelraria.business.crypto.PayloadCrypto;
import com.pelraria.business.crypto.RequestSigner;

import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 基础 HTTP 请求（OkHttp），结果在主线程回调 ResponseCallback。
 * 系统属性 megatron.backend（如 http://127.0.0.1:8080）设置时，所有请求地址的协议和主机换成它，路径不变。
 */
public class HttpRequests {

    public static final String BACKEND_PROPERTY = "megatron.backend";

    /** post(url, body, type, callback) 的 type：JSON 文本 */
    public static final int BODY_JSON = 1;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * Shared by all requests so connections and threads are pooled: 15 s to connect, 20 s each to
     * read and write.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * Created on first use under runOnMain's lock.
     */
    private static Handler mainHandler;

    private HttpRequests() {
    }

    /**
     * 请求地址：设置了 megatron.backend 时换成它的协议、主机和端口
     */
    public static String resolveUrl(String url) {
        // The property is read on every call, so setting or clearing it takes effect from the next
        // request.
        String backend = System.getProperty(BACKEND_PROPERTY);
        if (TextUtils.isEmpty(backend) || TextUtils.isEmpty(url)) {
            return url;
        }
        HttpUrl origin = HttpUrl.parse(url);
        HttpUrl base = HttpUrl.parse(backend);
        if (origin == null || base == null) {
            return url;
        }
        // Only scheme, host and port change, while path and query stay. HttpUrl.port() gives the
        // scheme's default when the backend names none, so an http backend without a port sends to
        // 80 even if the original url used another port.
        return origin.newBuilder()
                .scheme(base.scheme())
                .host(base.host())
                .port(base.port())
                .build()
                .toString();
    }

    public static void get(String url, Map<String, String> params, ResponseCallback callback) {
        // An address HttpUrl cannot parse, even after rewriting, is reported as "bad url: " plus
        // the original url.
        HttpUrl httpUrl = HttpUrl.parse(resolveUrl(url));
        if (httpUrl == null) {
            fail(callback, "bad url: " + url);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    // Null keys are skipped and null values are sent as empty strings; OkHttp
                    // encodes the pairs into the query.
                    builder.addQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        enqueue(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    public static void post(String url, Map<String, String> params, ResponseCallback callback) {
        send(url, null, formBody(params), callback);
    }

    /**
     * 发送文本请求体，type 为 BODY_JSON 时按 JSON 发送
     */
    public static void post(String url, String body, int type, ResponseCallback callback) {
        // Any type other than BODY_JSON is sent as text/plain; a null body becomes empty.
        send(url, null, RequestBody.create(type == BODY_JSON ? JSON : TEXT, body == null ? "" : body), callback);
    }

    /**
     * 发送已封装好的字符串数据
     */
    public static void postPayload(String url, String payload, ResponseCallback callback) {
        send(url, null, RequestBody.create(TEXT, payload == null ? "" : payload), callback);
    }

    /**
     * Signed parameters, including timestamp and sign, go out as query parameters.
     */
    public static void getEncrypted(String url, Map<String, String> params, ResponseCallback callback) {
        get(url, RequestSigner.sign(params), callback);
    }

    /**
     * Signed parameters are sent as form fields.
     */
    public static void postEncrypted(String url, Map<String, String> params, ResponseCallback callback) {
        post(url, RequestSigner.sign(params), callback);
    }

    public static void getPhp(String url, Map<String, String> params, ResponseCallback callback) {
        get(url, RequestSigner.sign(params), callback);
    }

    public static void postPhp(String url, Map<String, String> params, ResponseCallback callback) {
        post(url, RequestSigner.sign(params), callback);
    }

    /**
     * 日志类请求：参数转成 JSON 后用 PayloadCrypto 封装发送
     */
    public static void postGameLog(String url, Map<String, String> params, ResponseCallback callback) {
        // All values are stored as JSON strings, with null as "", so {n=null} becomes {"n":""}.
        JSONObject json = new JSONObject();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() == null) {
                    continue;
                }
                try {
                    json.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                } catch (Exception ignored) {
                }
            }
        }
        // The JSON text is Base64-wrapped and posted as text/plain. The reply is passed on
        // undecoded, so the caller can apply PayloadCrypto.unwrapPayload.
        postPayload(url, PayloadCrypto.wrapPayload(json.toString()), callback);
    }

    /**
     * 数据放在请求头里发送的 POST（请求体为空表单）
     */
    public static void postData(String url, Map<String, String> headers, ResponseCallback callback) {
        // OkHttp requires a body for POST, so an empty form is sent while the data travels in the
        // headers.
        send(url, headers, new FormBody.Builder().build(), callback);
    }

    /**
     * Fields follow the map's iteration order; null keys are skipped and null values become empty
     * strings.
     */
    private static RequestBody formBody(Map<String, String> params) {
        FormBody.Builder builder = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getKey() != null) {
                    builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        return builder.build();
    }

    private static void send(String url, Map<String, String> headers, RequestBody body, ResponseCallback callback) {
        // Empty or unparseable addresses fail without sending anything.
        HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(resolveUrl(url));
        if (httpUrl == null) {
            fail(callback, "bad url: " + url);
            return;
        }
        Request.Builder builder = new Request.Builder().url(httpUrl).post(body);
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey() != null) {
                    // header() replaces any value already set under the same name.
                    builder.header(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
        }
        enqueue(builder.build(), callback);
    }

    private static void enqueue(Request request, final ResponseCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On a transport error, a timeout is reported as "timeout" and anything else by
                // its message, or the text "null" when it has none.
                fail(callback, e instanceof SocketTimeoutException ? "timeout" : String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String text = response.body() == null ? "" : response.body().string();
                    // The body is read even for error codes, but only a 2xx response passes it on;
                    // others report e.g. "http 404".
                    if (response.isSuccessful()) {
                        succeed(callback, text);
                    } else {
                        fail(callback, "http " + response.code());
                    }
                } catch (IOException e) {
                    fail(callback, String.valueOf(e.getMessage()));
                } finally {
                    // Closing in finally releases the connection whether reading succeeded or
                    // threw.
                    response.close();
                }
            }
        });
    }

    /**
     * With a null callback the result is simply dropped.
     */
    private static void succeed(final ResponseCallback callback, final String text) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(text);
            }
        });
    }

    private static void fail(final ResponseCallback callback, final String message) {
        if (callback == null) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(message);
            }
        });
    }

    /**
     * OkHttp calls back on its own threads. The lock keeps the Handler from being created twice,
     * and posting makes even immediate failures arrive later on the main thread.
     */
    private static synchronized void runOnMain(Runnable runnable) {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }
}
