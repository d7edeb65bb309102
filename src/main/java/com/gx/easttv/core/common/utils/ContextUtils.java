/*
 * Single check forwarding to ActivityUtils.isActivityDestroyed, so a context with no activity
 * behind it is reported as not destroyed.
 */
package com.gx.easttv.core.common.utils;

import android.content.Context;

/**
 * <p>Context 工具</p>
 */
public class ContextUtils {

    /**
     * context 为 null，或其所在的 Activity 已销毁
     */
    public static boolean isDestroyed(Context context) {
        return ActivityUtils.isActivityDestroyed(context);
    }
}
