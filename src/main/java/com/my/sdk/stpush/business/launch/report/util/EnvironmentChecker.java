/*
 * Static null and empty tests; isEmpty counts a string of spaces as not empty.
 */
package com.my.sdk.stpush.business.launch.report.util;

/**
 * Null and empty checks of the report client.
 */
public class EnvironmentChecker {

    public static boolean isNull(Object obj) {
        return obj == null;
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
