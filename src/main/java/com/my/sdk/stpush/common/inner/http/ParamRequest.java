/*
 * Sends a caller-supplied parameter map as a body request to any given URL and passes the outcome
 * to an HttpCallback. The parameters are copied into the inherited httpConfig builder. That
 * builder is cleared at the start of every call, so an instance carries only the parameters of its
 * latest request. The request is tagged with the instance hash code and runs through a
 * RetryInterceptor, which signs the parameters and retries after I/O failures.
 */
package com.my.sdk.stpush.common.inner.http;

import com.my.sdk.core.http.Http;
import com.my.sdk.core.http.client.callback.HttpCallback;
import com.my.sdk.core.http.simple.SimpleResponse;
import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.stpush.common.base.PushInfoHelper;
import com.my.sdk.stpush.common.inner.register.RetryInterceptor;
import com.my.sdk.stpush.common.callback.SessionAwareCallback;

import java.util.Map;
import java.util.Set;

public class ParamRequest extends PushInfoHelper {

    public static ParamRequest create() {
        return obtain(ParamRequest.class);
    }

    public void request(String url, Map<String, Object> params, final HttpCallback<String, String> callback) {
        // Cleared first so that entries from an earlier call on this instance do not leak into
        // this request.
        httpConfig.clear();
        // A blank URL fails at once with an empty code and message and a null request and error,
        // and nothing is sent.
        if (EmptyUtils.trimToEmptyNull(url)) {
            if (EmptyUtils.isEmpty(callback)) return;
            callback.onError("", "", null, null);
            return;
        }
        if (!EmptyUtils.isEmpty(params)) {
            Set<Map.Entry<String, Object>> entries = params.entrySet();
            // Entries with a blank key are dropped. Only Integer, String, Boolean, Float, Double,
            // Long and Short values are copied, and any other value, including null, is skipped
            // without error; for example {"a": 1, "b": null} sends only a=1.
            for (Map.Entry<String, Object> entry : entries) {
                if (EmptyUtils.isEmpty(entry)) continue;
                if (EmptyUtils.trimToEmptyNull(entry.getKey())) continue;
                Object value = entry.getValue();
                if (value instanceof Integer) {
                    httpConfig.put(entry.getKey(), ((Integer) value).intValue());
                }
                if (value instanceof String) {
                    httpConfig.put(entry.getKey(), (String) value);
                }
                if (value instanceof Boolean) {
                    httpConfig.put(entry.getKey(), ((Boolean) value).booleanValue());
                }
                if (value instanceof Float) {
                    httpConfig.put(entry.getKey(), ((Float) value).floatValue());
                }
                if (value instanceof Double) {
                    httpConfig.put(entry.getKey(), ((Double) value).doubleValue());
                }
                if (value instanceof Long) {
                    httpConfig.put(entry.getKey(), ((Long) value).longValue());
                }
                if (value instanceof Short) {
                    httpConfig.put(entry.getKey(), ((Short) value).shortValue());
                }
            }
        }
        Http.bodyRequest(url)
                .tag(hashCode())
                .params(httpConfig.build())
                .addInterceptor(new RetryInterceptor(2))
                .perform(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, SimpleResponse request) {
                        // The body is cast to String and passed on as both the result and the raw
                        // message.
                        handleBody((String) result, request);
                    }

                    public void handleBody(String msg, SimpleResponse<String, Exception> request) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        callback.onSuccess(msg, msg, request);
                    }

                    @Override
                    public void onResponse(SimpleResponse request, String msg) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        callback.onResponse(request, msg);
                    }

                    @Override
                    public void onError(String code, String msg, SimpleResponse request, Exception error) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        callback.onError(code, msg, request, error);
                    }
                });
    }
}
