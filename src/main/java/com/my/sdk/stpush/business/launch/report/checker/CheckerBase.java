/*
 * Static lookups of the launch report's ids: the Android id through DeviceInfo, and the ad id and
 * app qid from KeyValueStore.
 */
package com.my.sdk.stpush.business.launch.report.checker;

import android.content.Context;

import com.my.sdk.stpush.business.launch.report.util.DeviceInfo;
import com.my.sdk.stpush.common.util.KeyValueStore;

/**
 * Ids of the launch report: the device id (Android id), the ad id kept on the device and the
 * batch id (the app qid).
 */
public class CheckerBase {

    public static String getDeviceId(Context context) {
        return DeviceInfo.getAndroidId(context);
    }

    public static String getAdId(Context context) {
        // Unlike getDeviceId, which passes a null context on to DeviceInfo, these two return "" at
        // once.
        if (context == null) return "";
        return KeyValueStore.getSetting(context, KeyValueStore.AD_ID);
    }

    public static String getBatchId(Context context) {
        if (context == null) return "";
        return KeyValueStore.getString(context, KeyValueStore.APP_QID);
    }
}
