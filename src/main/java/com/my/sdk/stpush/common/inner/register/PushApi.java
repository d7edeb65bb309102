/*
 * Builds and sends the push service calls: push control and switch data, a time ticket, client
 * registration, push server config and device token updates. Each method first checks its required
 * inputs and fails at once through callback.onError, with an empty code and message, when one is
 * blank. It then clears the inherited httpConfig builder, fills device parameters through
 * DeviceParams, adds its own fields and sends the request tagged with the instance hash code. On
 * success ResponseParser turns the body into a typed result, which is passed on together with the
 * raw body, while response and error events are forwarded unchanged. Every callback does nothing
 * when the caller passed no callback.
 */
package com.my.sdk.stpush.common.inner.register;

import android.os.Build;

import com.my.sdk.core.http.Http;
import com.my.sdk.core.http.Params;
import com.my.sdk.core.http.connect.interceptor.DefaultInterceptor;
import com.my.sdk.core.http.client.callback.HttpCallback;
import com.my.sdk.core.http.simple.SimpleResponse;
import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.base.PushInfoHelper;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.PushControl;
import com.my.sdk.stpush.common.bean.PushSwitch;
import com.my.sdk.stpush.common.bean.Type;
import com.my.sdk.stpush.common.inner.CodeValidator;
import com.my.sdk.stpush.common.net.ApiUrls;
import com.my.sdk.stpush.common.net.DeviceParams;
import com.my.sdk.stpush.common.callback.SessionAwareCallback;
import com.my.sdk.stpush.common.util.ResponseParser;

public class PushApi extends PushInfoHelper {

    public static PushApi create() {
        return obtain(PushApi.class);
    }

    /**
     * Fetches push control data from the init config URL. The client type comes from
     * normalizeBrand of the device brand and is sent only when it is not blank.
     */
    public void requestPushControl(String customerAppKey, final HttpCallback<String, PushControl> callback) {
        String clientType = normalizeBrand(Build.BRAND);
        if (EmptyUtils.trimToEmptyNull(customerAppKey)) {
            if (EmptyUtils.isEmpty(callback)) return;
            callback.onError("", "", null, null);
            return;
        }
        httpConfig.clear();
        DeviceParams.fillHttpParams(httpConfig);
        putIfNotEmpty(httpConfig, "customerAppKey", customerAppKey);
        putIfNotEmpty(httpConfig, "clientType", clientType);
        // The first three calls use DefaultInterceptor(2) instead of the RetryInterceptor that the
        // later calls use to add a sign parameter.
        Http.bodyRequest(ApiUrls.initPushConfigUrl)
                .tag(hashCode())
                .params(httpConfig.build())
                .addInterceptor(new DefaultInterceptor(2))
                .perform(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, SimpleResponse request) {
                        // handleBody is a plain method of the anonymous callback, called only from
                        // here after the result is cast to String.
                        handleBody((String) result, request);
                    }

                    public void handleBody(String msg, SimpleResponse<String, Exception> request) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        // The body is parsed into PushControl, and the caller gets both the parsed
                        // object and the body string.
                        PushControl pushControl = ResponseParser.parsePushControl(msg);
                        callback.onSuccess(pushControl, msg, request);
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

    /**
     * Follows the same steps as requestPushControl but calls the get-config URL and parses the
     * body into PushSwitch.
     */
    public void requestPushSwitch(String customerAppKey, final HttpCallback<String, PushSwitch> callback) {
        String clientType = normalizeBrand(Build.BRAND);
        if (EmptyUtils.trimToEmptyNull(customerAppKey)) {
            if (EmptyUtils.isEmpty(callback)) return;
            callback.onError("", "", null, null);
            return;
        }
        httpConfig.clear();
        DeviceParams.fillHttpParams(httpConfig);
        putIfNotEmpty(httpConfig, "customerAppKey", customerAppKey);
        putIfNotEmpty(httpConfig, "clientType", clientType);
        Http.bodyRequest(ApiUrls.getPushConfigUrl)
                .tag(hashCode())
                .params(httpConfig.build())
                .addInterceptor(new DefaultInterceptor(2))
                .perform(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, SimpleResponse request) {
                        handleBody((String) result, request);
                    }

                    public void handleBody(String msg, SimpleResponse<String, Exception> request) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        PushSwitch pushSwitch = ResponseParser.parsePushSwitch(msg);
                        callback.onSuccess(pushSwitch, msg, request);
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

    /**
     * Takes no inputs, so it never fails before sending; the device parameters make up the whole
     * request.
     */
    public void requestPushTicket(final HttpCallback<String, String> callback) {
        httpConfig.clear();
        DeviceParams.fillHttpParams(httpConfig);
        Http.bodyRequest(ApiUrls.tsUrl)
                .tag(hashCode())
                .params(httpConfig.build())
                .addInterceptor(new DefaultInterceptor(2))
                .perform(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, SimpleResponse request) {
                        handleBody((String) result, request);
                    }

                    public void handleBody(String msg, SimpleResponse<String, Exception> request) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        // Only the data that extractData pulls from the body is reported as the
                        // result. PushConfigRegister.fetchServerTs treats a blank result as a
                        // failure and stores a non-blank one as the server time.
                        String result = ResponseParser.extractData(msg);
                        callback.onSuccess(result, msg, request);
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

    /**
     * Registers this client and obtains client info. pkName and customerAppKey are required, while
     * clientId may be blank, in which case it is left out of the request.
     */
    public void requestConfig(String pkName, String clientId, String customerAppKey, final HttpCallback<String, Type> callback) {
        LogUtils.e("STLOG requestConfig");
        httpConfig.clear();
        if (EmptyUtils.trimToEmptyNull(pkName) || EmptyUtils.trimToEmptyNull(customerAppKey)) {
            if (EmptyUtils.isEmpty(callback)) return;
            callback.onError("", "", null, null);
            return;
        }
        DeviceParams.fillHttpParams(httpConfig);
        putIfNotEmpty(httpConfig, "clientId", clientId);
        putIfNotEmpty(httpConfig, "customerAppKey", customerAppKey);
        // brand is put directly instead of through putIfNotEmpty, so it skips the blank check.
        httpConfig.put("brand", Build.BRAND);
        putIfNotEmpty(httpConfig, "pkName", pkName);
        httpConfig.put("ts", getNonce());
        // From here on, calls use RetryInterceptor(2). It appends a sign computed over these
        // parameters and retries up to two more times after an IOException.
        Http.bodyRequest(ApiUrls.registerUrl)
                .tag(hashCode())
                .params(httpConfig.build())
                .addInterceptor(new RetryInterceptor(2))
                .perform(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, SimpleResponse request) {
                        handleBody((String) result, request);
                    }

                    public void handleBody(String msg, SimpleResponse<String, Exception> request) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        // parseClientInfo turns the body into a Type. PushConfigRegister.applyType
                        // reports a null result as a configuration error.
                        Type type = ResponseParser.parseClientInfo(msg);
                        callback.onSuccess(type, msg, request);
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

    /**
     * pkName, clientId and appKey are all required. This is the only call built with
     * Http.urlRequest instead of Http.bodyRequest.
     */
    public void requestPushConfig(String pkName, String clientId, String appKey, final HttpCallback<String, PushConfig> callback) {
        httpConfig.clear();
        if (EmptyUtils.trimToEmptyNull(pkName) || EmptyUtils.trimToEmptyNull(clientId) || EmptyUtils.trimToEmptyNull(appKey)) {
            if (EmptyUtils.isEmpty(callback)) return;
            callback.onError("", "", null, null);
            return;
        }
        DeviceParams.fillHttpParams(httpConfig);
        // The app key is sent under the key "appkey" here, and os is always "0".
        putIfNotEmpty(httpConfig, "appkey", appKey);
        putIfNotEmpty(httpConfig, "clientId", clientId);
        httpConfig.put("os", "0");
        httpConfig.put("brand", Build.BRAND);
        putIfNotEmpty(httpConfig, "pkName", pkName);
        httpConfig.put("ts", getNonce());
        Http.urlRequest(ApiUrls.fetchServerUrl)
                .tag(hashCode())
                .params(httpConfig.build())
                .addInterceptor(new RetryInterceptor(2))
                .perform(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, SimpleResponse request) {
                        handleBody((String) result, request);
                    }

                    public void handleBody(String msg, SimpleResponse<String, Exception> request) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        PushConfig pushConfig = ResponseParser.parsePushConfig(msg);
                        callback.onSuccess(pushConfig, msg, request);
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

    /**
     * Reports the push switch state together with the device token. deviceBrand must pass
     * CodeValidator and map through clientTypeOf to a non-blank client type, and deviceToken,
     * clientId and customerAppKey are required. pushSwitch and pkName are optional and are dropped
     * when blank.
     */
    public void updatePushSwitch(String pushSwitch, int deviceBrand, String deviceToken, String pkName, String clientId, String customerAppKey, final HttpCallback<String, Boolean> callback) {
        httpConfig.clear();
        String clientType = clientTypeOf(deviceBrand);
        if (CodeValidator.isInvalid(deviceBrand) || EmptyUtils.trimToEmptyNull(clientType) || EmptyUtils.trimToEmptyNull(deviceToken) || EmptyUtils.trimToEmptyNull(clientId) || EmptyUtils.trimToEmptyNull(customerAppKey)) {
            if (EmptyUtils.isEmpty(callback)) return;
            callback.onError("", "", null, null);
            return;
        }
        DeviceParams.fillHttpParams(httpConfig);
        putIfNotEmpty(httpConfig, "customerAppKey", customerAppKey);
        putIfNotEmpty(httpConfig, "clientId", clientId);
        putIfNotEmpty(httpConfig, "pushSwitch", pushSwitch);
        putIfNotEmpty(httpConfig, "clientType", clientType);
        putIfNotEmpty(httpConfig, "deviceToken", deviceToken);
        putIfNotEmpty(httpConfig, "pkName", pkName);
        httpConfig.put("ts", getNonce());
        Http.bodyRequest(ApiUrls.refreshDeviceTokenUrl)
                .tag(hashCode())
                .params(httpConfig.build())
                .addInterceptor(new RetryInterceptor(2))
                .perform(new SessionAwareCallback() {
                    @Override
                    public void onResult(Object result, SimpleResponse request) {
                        handleBody((String) result, request);
                    }

                    public void handleBody(String msg, SimpleResponse<String, Exception> request) {
                        if (EmptyUtils.isEmpty(callback)) return;
                        // The Boolean result is what isSuccessResponse reads from the body, not
                        // just the fact that the HTTP call completed.
                        Boolean success = ResponseParser.isSuccessResponse(msg);
                        callback.onSuccess(success, msg, request);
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

    /**
     * Skips the put when the builder is missing or the key or value is blank after trimming, so
     * optional fields are left out instead of being sent empty; a value of "  " is not sent.
     */
    private void putIfNotEmpty(Params.Builder builder, String key, String value) {
        if (EmptyUtils.isEmpty(builder)) return;
        if (EmptyUtils.trimToEmptyNull(key)) return;
        if (EmptyUtils.trimToEmptyNull(value)) return;
        builder.put(key, value);
    }
}
