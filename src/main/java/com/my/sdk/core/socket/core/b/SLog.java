/*
 * Process-wide debug flag for the socket code; volatile, so a change is seen by all threads.
 */
package com.my.sdk.core.socket.core.b;

/**
 * Socket log switch.
 */
public class SLog {

    private static volatile boolean debug;

    public static void setIsDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }
}
