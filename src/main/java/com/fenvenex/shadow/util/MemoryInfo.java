/*
 * Scans the file line by line and returns the trimmed rest of the first line that starts with the
 * key followed by a colon.
 */
package com.fenvenex.shadow.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;

/**
 * Reads a field of /proc/meminfo, e.g. "MemTotal" gives "3891234 kB"; null when unreadable.
 */
public class MemoryInfo {
    public static String getValue(Context context, String key) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                // Matching on the key plus a colon stops a request for Mem from matching the
                // MemFree line.
                if (line.startsWith(key + ":")) {
                    return line.substring(key.length() + 1).trim();
                }
            }
        } catch (Exception ignored) {
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }
}
