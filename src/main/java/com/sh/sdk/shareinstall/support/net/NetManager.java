/*
 * Registry of network implementations keyed by type; only "2" can be created, as an OkHttp client
 * that sends form POSTs. post first lets resolveUrl swap the URL's scheme, host and port, then
 * builds a form body and enqueues the call. Every outcome, success or error, reaches the listener
 * on the main thread. Local and I/O failures use CODE_NET_ERROR, and non-2xx answers use the HTTP
 * status.
 */
package com.sh.sdk.shareinstall.support.net;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sh.sdk.shareinstall.support.net.api.ISupportHttp;
import com.sh.sdk.shareinstall.support.net.api.SupportHttpResultListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK 网络实现的注册表：类型 "2" 为 OkHttp 表单 POST。
 * 系统属性 megatron.backend（如 http://127.0.0.1:8080）设置时，请求地址的协议和主机换成它，路径不变。
 */
public class NetManager {

    public static final String BACKEND_PROPERTY = "megatron.backend";
    /**
     * Negative so it cannot be confused with an HTTP status passed to onError.
     */
    public static final int CODE_NET_ERROR = -1002;

    private static NetManager instance;
    private final Map<String, Object> impls = new HashMap<>();

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    /**
     * 注册一种网络实现，未知类型返回 false
     */
    public synchronized boolean registerNet(String type) {
        // Repeat calls reuse the existing instance, so one OkHttpClient serves each type.
        if (impls.containsKey(type)) {
            return true;
        }
        // Example: registerNet("1") returns false and stores nothing, so getNetImpl("1") then
        // gives null.
        if (!"2".equals(type)) {
            return false;
        }
        impls.put(type, new OkHttpSupport());
        return true;
    }

    public synchronized Object getNetImpl(String type) {
        return impls.get(type);
    }

    /**
     * 请求地址：设置了 megatron.backend 时换成它的协议、主机和端口
     */
    static String resolveUrl(String url) {
        // Read on every request, so changing the property takes effect without registering again.
        String backend = System.getProperty(BACKEND_PROPERTY);
        HttpUrl origin = HttpUrl.parse(url);
        HttpUrl base = TextUtils.isEmpty(backend) ? null : HttpUrl.parse(backend);
        // A malformed or non-http(s) value on either side leaves the url as given, since
        // HttpUrl.parse returns null for those.
        if (origin == null || base == null) {
            return url;
        }
        // Path, query and fragment come from the original; any path in the backend value is
        // ignored. Example: with an http backend on port 8080, an https url on its default port
        // becomes http on the backend host at 8080, with the same path. A backend with no port
        // gives 80, because HttpUrl.port returns the scheme default.
        return origin.newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    private static class OkHttpSupport implements ISupportHttp {

        /**
         * Connect and read each time out after 10 seconds, and a timeout reaches onFailure.
         */
        private final OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .build();
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void post(String url, Map<String, String> params, final SupportHttpResultListener<String> listener, boolean isEncrypt) {
            // A null or empty url is reported as an error instead of throwing, and an unparsable
            // one is reported the same way.
            HttpUrl httpUrl = TextUtils.isEmpty(url) ? null : HttpUrl.parse(resolveUrl(url));
            if (httpUrl == null) {
                deliverError(listener, CODE_NET_ERROR, "url is empty");
                return;
            }
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with a null key or value are dropped, since FormBody.Builder.add
                    // rejects null.
                    if (entry.getKey() != null && entry.getValue() != null) {
                        body.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            Request request = new Request.Builder().url(httpUrl).post(body.build()).build();
            // enqueue runs the call on OkHttp's own threads, so post returns at once.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliverError(listener, CODE_NET_ERROR, e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String text;
                    try {
                        // The body is read before the status check so a non-2xx error carries the
                        // server's text; a missing body counts as empty.
                        text = response.body() == null ? "" : response.body().string();
                    } catch (IOException e) {
                        deliverError(listener, CODE_NET_ERROR, e.getMessage());
                        return;
                    }
                    if (!response.isSuccessful()) {
                        // Example: a 404 whose body is "nf" reaches onError(404, "nf").
                        deliverError(listener, response.code(), text);
                        return;
                    }
                    // Checked only after reading, so the body is still consumed and closed by
                    // string() when nobody listens.
                    if (listener == null) {
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onCallBackJsonData(text);
                        }
                    });
                }
            });
        }

        /**
         * Every error path goes through here, so errors, like successes, arrive on the main
         * thread; a null listener drops them.
         */
        private void deliverError(final SupportHttpResultListener<String> listener, final int code, final String msg) {
            if (listener == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(code, msg);
                }
            });
        }
    }
}
