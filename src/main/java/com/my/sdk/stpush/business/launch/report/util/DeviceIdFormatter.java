/*
 * Normalises a device id for reporting: null becomes "", and any other value loses its surrounding
 * whitespace.
 */
package com.my.sdk.stpush.business.launch.report.util;

/**
 * Device ids as reported: trimmed, "" for none.
 */
public class DeviceIdFormatter {

    public static String format(String id) {
        return id == null ? "" : id.trim();
    }
}
