/*
 * Classifies the active connection and the SIM's operator into small integer codes using system
 * services. Exceptions are caught and give 0 or null, and a missing service gives the same result.
 */
package com.fenvenex.shadow.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network type (0 none, 1 wifi, 2 2G, 3 3G, 4 4G, 5 unknown mobile) and operator
 * (0 unknown, 1 mobile, 2 unicom, 3 telecom).
 */
public class NetworkUtil {

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, or one that is not connected, gives 0 before the type is
            // examined.
            if (info == null || !info.isConnected()) {
                return 0;
            }
            // Any connected Wi-Fi gives 1 whatever its subtype. Every other connected type,
            // including ethernet, falls through to the subtype switch.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 1;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return 2;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return 3;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return 4;
                // Unlisted subtypes, such as a non-mobile subtype of 0, give 5.
                default:
                    return 5;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static int getOperatorType(Context context) {
        String operator = getSimOperator(context);
        if (operator == null) {
            return 0;
        }
        // Compares the leading digits of the SIM operator code, so 46001 gives 2 and a code
        // outside these lists gives 0.
        if (operator.startsWith("46000") || operator.startsWith("46002") || operator.startsWith("46007")) {
            return 1;
        }
        if (operator.startsWith("46001") || operator.startsWith("46006")) {
            return 2;
        }
        if (operator.startsWith("46003") || operator.startsWith("46005") || operator.startsWith("46011")) {
            return 3;
        }
        return 0;
    }

    public static String getCarrierName(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Returns the name of the registered network's operator, which can differ from the SIM
            // operator that getOperatorType reads.
            return tm == null ? null : tm.getNetworkOperatorName();
        } catch (Exception e) {
            return null;
        }
    }

    private static String getSimOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }
}
