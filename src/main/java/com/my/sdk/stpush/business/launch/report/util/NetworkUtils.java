/*
 * Classifies the current connection from ConnectivityManager's active network info; getWifiMac
 * always returns "".
 */
package com.my.sdk.stpush.business.launch.report.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The network type of the launch report: "wifi", "mobile" or "none". The WiFi MAC address is not
 * readable on current Android: "".
 */
public class NetworkUtils {

    public static String getNetworkType(Context context) {
        if (context == null) return "none";
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A missing manager, no active network, or one not yet connected all report "none".
            if (info == null || !info.isConnected()) return "none";
            // Any connected type other than TYPE_WIFI, such as mobile or ethernet, is reported as
            // "mobile".
            return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        } catch (Exception e) {
            return "none";
        }
    }

    public static String getWifiMac(Context context) {
        return "";
    }
}
