/*
 * Accepts text made only of ASCII digits, ignoring surrounding white space, reads it as epoch
 * milliseconds and returns a Date, or null otherwise.
 */
package com.my.sdk.core_framework.util.text;

import java.util.Date;

public class TimeUtils {

    /** @return true when the text is a number of milliseconds */
    public static boolean isTimestamp(String text) {
        if (text == null || text.trim().length() == 0) return false;
        for (char c : text.trim().toCharArray()) {
            // A leading minus sign fails this check, so negative timestamps are rejected.
            if (c < '0' || c > '9') return false;
        }
        return true;
    }

    public static Date toDate(String timestamp) {
        return isTimestamp(timestamp) ? new Date(Long.parseLong(timestamp.trim())) : null;
    }
}
