/*
 * Static helpers for dp conversion, lenient int parsing, null and empty checks, null-tolerant
 * equality and minute-to-millisecond conversion.
 */
package com.sh.sdk.shareinstall.autologin.business.util;

import android.content.Context;
import android.text.TextUtils;

public class ValueUtil {

    public static int dpToPx(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive results to nearest: density 2.75 and 10 dp give 27.5 + 0.5,
        // so 28.
        return (int) (density * dip + 0.5);
    }

    public static int parseInt(String string) {
        return parseIntOrDefault(string, 0);
    }

    /**
     * Null or non-numeric input, such as "12a" or " 12", returns defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean isEmpty(CharSequence value) {
        return !(value != null && value.length() > 0);
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    /**
     * Two nulls give false.
     */
    public static boolean equalsValue(String object1, String object2) {
        if (object1 == null || object2 == null) {
            return false;
        } else {
            return object1.equals(object2);
        }
    }

    public static long parseMinutesToMillis(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        } else {
            // Int arithmetic: "5" gives 300000, non-numeric gives 0, and values above 35791
            // overflow before widening to long.
            return parseInt(value) * 60 * 1000;
        }
    }
}
