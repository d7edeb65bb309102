/*
 * Maps the SIM's MCC+MNC string to an operator name through a fixed table. A null context, a
 * missing telephony service, a null operator or an unlisted code all give an empty string.
 */
package com.sh.sdk.shareinstall.autologin.business.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 由 SIM 卡的 MCC+MNC 得出运营商名称，未知时为空串
 */
public class OperatorResolver {

    public static String resolve(Context context) {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return "";
        }
        // An empty code from getSimOperator matches no case and reaches default. For example,
        // "46001" falls in the second group and returns its name.
        switch (op) {
            case "46000":
            case "46002":
            case "46004":
            case "46007":
            case "46008":
                return "中国移动";
            case "46001":
            case "46006":
            case "46009":
                return "中国联通";
            case "46003":
            case "46005":
            case "46011":
                return "中国电信";
            default:
                return "";
        }
    }
}
