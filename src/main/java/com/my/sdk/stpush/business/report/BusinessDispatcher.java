/*
 * A shared instance builds event maps and hands them to PushReporter.send, which adds the app key,
 * client id and package name.
 */
package com.my.sdk.stpush.business.report;

import android.content.Context;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.global.StPushSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Business reports of messages: each queued message reaches the report path once, and the app's
 * reports of penetrate messages (their statistics type and row id) go there too.
 */
public class BusinessDispatcher {

    private static final BusinessDispatcher instance = new BusinessDispatcher();

    public static BusinessDispatcher getInstance() {
        return instance;
    }

    /**
     * Queued reports take their context from StPushSdk.startServices(); send drops the report when
     * that context is null.
     */
    public void dispatch(Msg msg) {
        if (msg == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("event", "queued");
        params.put("msgId", msg.getMsgId());
        params.put("showType", msg.getShowType());
        PushReporter.send(StPushSdk.startServices().getContext(), params);
    }

    public void reportPenetrate(Context context, String staticsType, String symbolId) {
        if (context == null) return;
        Map<String, Object> params = new HashMap<>();
        params.put("event", "penetrate");
        // Null fields go out as "", so both keys are always present.
        params.put("staticsType", staticsType == null ? "" : staticsType);
        params.put("symbolId", symbolId == null ? "" : symbolId);
        PushReporter.send(context, params);
    }
}
