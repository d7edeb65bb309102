package com.pelraria.business.app.constants;

/**
 * app 所有的常量  都放在这里面
 */

public class AppConstants {
    /**
     * The value is in milliseconds, so 500 is half a second.
     */
    public static final int DELAY_MILLIS = 500;
}
