/*
 * Supplies one shared instance whose getBrand lower-cases Build.BRAND, giving "" when the platform
 * leaves it null.
 */
package com.my.sdk.stpush.business.launch.report.util;

import android.os.Build;

/**
 * The device's brand, lower case.
 */
public class BrandHelper {

    private static final BrandHelper instance = new BrandHelper();

    public static BrandHelper getInstance() {
        return instance;
    }

    public String getBrand() {
        return Build.BRAND == null ? "" : Build.BRAND.toLowerCase();
    }
}
