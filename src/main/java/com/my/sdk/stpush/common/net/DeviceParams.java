/*
 * Adds the same four device fields, os type, model, OS version and SDK version, either to an HTTP
 * parameter builder or to a plain map. The two methods must stay in step so both request kinds
 * carry identical keys. A null target is ignored.
 */
package com.my.sdk.stpush.common.net;

import android.os.Build;

import com.my.sdk.core.http.Params;
import com.my.sdk.stpush.global.StPushConfig2;

import java.util.Map;

/**
 * The device fields every push request carries: os, model, system version and SDK version.
 */
public class DeviceParams {

    public static void fillHttpParams(Params.Builder builder) {
        if (builder == null) return;
        builder.put("osType", "Android");
        // String.valueOf turns a null Build field into the text "null" rather than a null value.
        builder.put("model", String.valueOf(Build.MODEL));
        builder.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        builder.put("sdkVersion", StPushConfig2.VERSION_NAME);
    }

    public static void fillParamMap(Map<String, Object> map) {
        if (map == null) return;
        map.put("osType", "Android");
        map.put("model", String.valueOf(Build.MODEL));
        map.put("osVersion", String.valueOf(Build.VERSION.RELEASE));
        map.put("sdkVersion", StPushConfig2.VERSION_NAME);
    }
}
