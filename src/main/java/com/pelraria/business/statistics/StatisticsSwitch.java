/*
 * Process-wide on/off flag for statistics; it starts off and ActivityCallbacks turns it off when
 * the app goes to the background.
 */
package com.pelraria.business.statistics;

public class StatisticsSwitch {
    private static boolean enabled = false;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean getEnabled() {
        return enabled;
    }
}
