/*
 * Receives each log line from LogUtils with its android.util.Log priority, tag and text.
 */
package com.my.sdk.core_framework.log.api;

/**
 * Where log lines go.
 */
public interface Printer {

    void print(int priority, String tag, String message);
}
