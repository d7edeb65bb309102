/*
 * Supplies the tag and the on/off switch that LogUtils checks before each log line.
 */
package com.my.sdk.core_framework.log.api;

/**
 * Settings of a log printer.
 */
public interface LogConfig {

    String getTag();

    boolean isEnabled();
}
