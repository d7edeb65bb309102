/*
 * Builds event maps for push arrival, display and click and for install and activation; send then
 * completes each map and posts it to ApiUrls.reportUrl through ParamRequest. Push events read
 * their context from StPushSdk.startServices(), while install and active take it from the caller.
 */
package com.my.sdk.stpush.business.report;

import android.content.Context;

import com.my.sdk.core.http.client.callback.HttpCallback;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.inner.PushConfig2;
import com.my.sdk.stpush.common.inner.http.ParamRequest;
import com.my.sdk.stpush.common.net.ApiUrls;
import com.my.sdk.stpush.global.StPushSdk;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送统计: reports a message's arrival ("1"), display ("2") and click ("3"), and the app's
 * install and activation, to the push server's report path.
 */
public class PushReporter {

    /**
     * Values for the "type" field of a push event, passed to reportPush by its callers.
     */
    public static final String TYPE_ARRIVED = "1";
    public static final String TYPE_SHOWN = "2";
    public static final String TYPE_CLICKED = "3";

    public static void reportPush(String type, Msg msg) {
        if (msg == null || type == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("event", "push");
        params.put("type", type);
        // msgId and source identify the message, and the event name "push" sets these apart from
        // install and active reports.
        params.put("msgId", msg.getMsgId());
        params.put("source", msg.getSource());
        send(StPushSdk.startServices().getContext(), params);
    }

    public static void reportInstall(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", "install");
        send(context, params);
    }

    public static void reportActive(Context context) {
        Map<String, Object> params = new HashMap<>();
        params.put("event", "active");
        send(context, params);
    }

    /** Sends one report with the app key and client id; nothing without a context. */
    static void send(Context context, Map<String, Object> params) {
        if (context == null) return;
        // send writes these three keys into the caller's map and overwrites any entries of the
        // same name, so the map must be mutable and is changed after the call.
        params.put("appkey", ManifestUtils.getMetaData(context, "STPUSH_APP_KEY"));
        params.put("clientId", PushConfig2.getInstance().getClientId(context));
        params.put("pkName", context.getPackageName());
        // Only failures are handled, by logging the code and message; a successful response is not
        // read.
        ParamRequest.create().request(ApiUrls.reportUrl, params, new HttpCallback<String, String>() {
            @Override
            public void onFailure(String code, String msg, com.my.sdk.core.http.simple.ResponseWrapper<String, Exception> response, Exception e) {
                LogUtils.e("STLOG report failed " + code + " " + msg);
            }
        });
    }
}
