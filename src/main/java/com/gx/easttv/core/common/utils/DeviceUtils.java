/*
 * Extracts the major Android release number from Build.VERSION.RELEASE; the context argument is
 * not read.
 */
package com.gx.easttv.core.common.utils;

import android.content.Context;
import android.os.Build;

/**
 * <p>设备信息</p>
 */
public class DeviceUtils {

    /**
     * 系统大版本号，如 Android 7.1.1 返回 7；取不到时返回 0
     */
    public static int getVersionLevel(Context context) {
        String release = Build.VERSION.RELEASE;
        if (release == null) {
            return 0;
        }
        int end = 0;
        // Takes only the leading run of digits: "7.1.1" stops at the dot and yields 7, while a
        // release starting with a letter yields 0.
        while (end < release.length() && Character.isDigit(release.charAt(end))) {
            end++;
        }
        if (end == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(release.substring(0, end));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
