/*
 * Sends GET or form-POST requests by wrapping each one in an HttpService and running it on the
 * shared single network IO thread. GET puts the encoded parameters in the URL. POST sends them as
 * a UTF-8 form body, with any caller headers laid over a default Content-Type. The Callback is
 * invoked on that same background thread, so callers must move to the UI thread themselves before
 * they touch views.
 */
package com.tellelix.tracker.net;

import android.text.TextUtils;
import android.util.Pair;

import com.tellelix.tracker.encrypt.EncryptHelper;
import com.tellelix.tracker.utils.ParamUtil;
import com.tellelix.tracker.utils.ThreadManager;

import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 配置类接口的异步请求：在网络线程上执行，参数经 ParamUtil 编码，响应经 EncryptHelper 解码后回调
 */
public class HttpRequetManager {

    public static void get(String url, Map<String, String> params, Callback callback) {
        String query = ParamUtil.getParamString(params);
        if (!TextUtils.isEmpty(query)) {
            // Uses & when the URL already has a query: "a?x=1" plus "y=2" gives "a?x=1&y=2". An
            // empty query leaves the URL unchanged.
            url = url + (url.contains("?") ? "&" : "?") + query;
        }
        enqueue(new HttpService.Builder().uri(url).requestMethod("GET").build(), callback);
    }

    public static void post(String url, Map<String, String> params, Map<String, String> headers, Callback callback) {
        String body = ParamUtil.getParamString(params);
        Map<String, String> allHeaders = new HashMap<>();
        // Caller headers are added after this default, so a caller-supplied Content-Type replaces
        // it.
        allHeaders.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        if (headers != null) {
            allHeaders.putAll(headers);
        }
        // A null parameter string becomes an empty array rather than null, so performRequest still
        // opens the output stream and writes zero bytes.
        HttpService service = new HttpService.Builder()
                .uri(url)
                .requestMethod("POST")
                .headers(allHeaders)
                .body(body == null ? new byte[0] : body.getBytes(Charset.forName("UTF-8")))
                .build();
        enqueue(service, callback);
    }

    private static void enqueue(final HttpService service, final Callback callback) {
        ThreadManager.get().mNetIOExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Pair<Integer, byte[]> result = service.performRequest();
                // The request is sent even without a callback; only the delivery of its result is
                // skipped.
                if (callback == null) {
                    return;
                }
                // Only exactly 200 counts as success. Other 2xx codes, and the -1 that HttpService
                // returns on a network error, all go to onFailure.
                if (result.first == HttpURLConnection.HTTP_OK) {
                    // The bytes are decoded as UTF-8 text and then passed through
                    // EncryptHelper.decodeResult before the callback sees them.
                    callback.onResponse(EncryptHelper.decodeResult(new String(result.second, Charset.forName("UTF-8"))));
                } else {
                    callback.onFailure();
                }
            }
        });
    }
}
