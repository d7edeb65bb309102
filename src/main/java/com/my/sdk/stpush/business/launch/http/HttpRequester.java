package com.my.sdk.stpush.business.launch.http;

import com.my.sdk.core.http.HttpRequests;
import com.my.sdk.core.http.RequestParams;
import com.my.sdk.core.http.StringBody;
import com.my.sdk.core.http.simple.ResponseWrapper;
import com.my.sdk.core_framework.utils.lang.NumberUtils;
import com.my.sdk.stpush.business.launch.report.http.HttpCallback;
import com.my.sdk.stpush.business.launch.report.http.HttpExecutor;
import com.my.sdk.stpush.business.launch.report.util.EnvironmentChecker;
import com.my.sdk.stpush.common.callback.SessionAwareCallback;

import java.util.Map;

/**
 * Carries out report-layer requests through HttpRequests. Results are passed to the HttpCallback
 * as onSuccess with the body or onError with an int code.
 */
class HttpRequester implements HttpExecutor<String> {

    /**
     * Error code given to the callback when the URL is empty. No request is sent in that case.
     */
    public static final int EMPTY_URL_CODE = -1073741823;
    //请求参数
    protected RequestParams.Builder requestBuilder = RequestParams.newBuilder();

    /**
     * @param url String
     * @param params Map<String, String>
     * @param callback HttpCallback<String>
     */
    @Override
    public void get(String url, Map<String, String> params, final HttpCallback<String> callback) {
        // The clear happens before the URL check, so even an empty-URL call discards the previous
        // parameters.
        flushBuilder();
        if (EnvironmentChecker.isEmpty(url)) {
            notifyError(EMPTY_URL_CODE, "url maybe empty", callback);
            return;
        }
        body(params);
        HttpRequests.get(url)
                .tag(this.hashCode())
                .params(requestBuilder.build())
                .execute(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, ResponseWrapper aggre) {
                        handleResult((String) result, aggre);
                    }
                    // Typed result hook. It is left empty, so onResult has no further effect.
                    public void handleResult(String url, ResponseWrapper<String, Exception> aggre) { }
                    @Override
                    public void onResponse(ResponseWrapper aggre, String bodyResult) {
                        notifySuccess(bodyResult, callback);
                    }
                    @Override
                    public void handleError(String code, String message, ResponseWrapper aggre, Exception e) {
                        // The string code from the HTTP layer is turned into an int with
                        // NumberUtils.parseInt before it is reported.
                        notifyError(NumberUtils.parseInt(code), message, callback);
                    }
                });
    }

    /**
     * @param url String
     * @param params Map<String, String>
     * @param callback HttpCallback
     */
    @Override
    public void post(String url, Map params, final HttpCallback callback) {
        flushBuilder();
        if (EnvironmentChecker.isEmpty(url)) {
            notifyError(EMPTY_URL_CODE, "url maybe empty", callback);
            return;
        }
        body(params);
        HttpRequests.post(url)
                .tag(this.hashCode())
                .formParams(requestBuilder.build())
                .execute(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, ResponseWrapper aggre) {
                        handleResult((String) result, aggre);
                    }
                    public void handleResult(String url, ResponseWrapper<String, Exception> aggre) { }
                    @Override
                    public void onResponse(ResponseWrapper aggre, String bodyResult) {
                        notifySuccess(bodyResult, callback);
                    }
                    @Override
                    public void handleError(String code, String message, ResponseWrapper aggre, Exception e) {
                        notifyError(NumberUtils.parseInt(code), message, callback);
                    }
                });
    }

    /**
     * @param url String
     * @param params String
     * @param callback Map<String, String>
     * @param body HttpCallback
     */
    @Override
    public void postBody(String url, String params, Map callback, final HttpCallback body) {
        flushBuilder();
        if (EnvironmentChecker.isEmpty(url)) {
            notifyError(EMPTY_URL_CODE, "url maybe empty", body);
            return;
        }
        // A null or empty body is sent as "". The map argument is not used, and the shared builder
        // is only cleared.
        String sendStr = EnvironmentChecker.isEmpty(params) ? "" : params;
        HttpRequests.post(url)
                .tag(this.hashCode())
                .body(new StringBody(sendStr))
                .execute(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, ResponseWrapper aggre) {
                        handleResult((String) result, aggre);
                    }
                    public void handleResult(String url, ResponseWrapper<String, Exception> aggre) { }
                    @Override
                    public void onResponse(ResponseWrapper aggre, String bodyResult) {
                        notifySuccess(bodyResult, body);
                    }
                    @Override
                    public void handleError(String code, String message, ResponseWrapper aggre, Exception e) {
                        notifyError(NumberUtils.parseInt(code), message, body);
                    }
                });
    }

    /**
     * @param params Map<String, String>
     * @return RequestParams.Builder
     */
    private RequestParams.Builder body(Map<String, String> params) {
        // Recreates the builder if it is null, so put() below always has a target.
        if (EnvironmentChecker.isNull(requestBuilder)) {
            requestBuilder = RequestParams.newBuilder();
        }
        if (EnvironmentChecker.isNull(params)) {
            return requestBuilder;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (EnvironmentChecker.isNull(entry)) {
                continue;
            }
            // Entries with an empty key are skipped. Null values are passed to the builder as they
            // are.
            if (EnvironmentChecker.isEmpty(entry.getKey())) {
                continue;
            }
            requestBuilder.put(entry.getKey(), entry.getValue());
        }
        return requestBuilder;
    }

    private void flushBuilder() {
        if (!EnvironmentChecker.isNull(requestBuilder)) {
            requestBuilder.clear();
        }
    }

    /**
     * @param params String
     * @param callback HttpCallback
     */
    private void notifySuccess(String params, HttpCallback callback) {
        // A null callback means the result is simply dropped.
        if (EnvironmentChecker.isNull(callback)) {
            return;
        }
        callback.onSuccess(params);
    }

    /**
     * @param code int
     * @param message String
     * @param callback HttpCallback
     */
    private void notifyError(int code, String message, HttpCallback callback) {
        if (EnvironmentChecker.isNull(callback)) {
            return;
        }
        callback.onError(code, message);
    }


}
