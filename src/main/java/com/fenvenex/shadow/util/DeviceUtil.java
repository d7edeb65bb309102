/*
 * Returns the processor count that the runtime reports, which is always at least 1.
 */
package com.fenvenex.shadow.util;

/**
 * Hardware facts used to size the video preloader.
 */
public class DeviceUtil {
    public static int getCpuCores() {
        return Runtime.getRuntime().availableProcessors();
    }
}
