/*
 * Switches an activity's window between translucent and opaque by calling hidden Activity methods
 * through reflection. Any failure is swallowed, so a missing method leaves the window as it was.
 */
package com.pelraria.lib.common.util;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

/**
 * <p>窗口设置</p>
 */
public class WindowUtils {

    /**
     * 窗口设为半透明(可看到下层页面，用于侧滑返回)或恢复；系统不支持时不做任何事
     */
    public static void setTranslucent(Activity activity, boolean translucent) {
        if (activity == null) {
            return;
        }
        try {
            if (translucent) {
                Class<?> listenerClass = null;
                // Takes the last declared nested class whose simple name contains the listener
                // name. When none matches, listenerClass stays null for the lookup below.
                for (Class<?> clazz : Activity.class.getDeclaredClasses()) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        listenerClass = clazz;
                    }
                }
                Method method = Activity.class.getDeclaredMethod("convertToTranslucent", listenerClass, ActivityOptions.class);
                method.setAccessible(true);
                // Both arguments are null, so no conversion listener and no activity options are
                // passed.
                method.invoke(activity, null, null);
            } else {
                Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
                method.setAccessible(true);
                method.invoke(activity);
            }
        } catch (Throwable e) {
            // 系统不支持
        }
    }
}
