package com.pelraria.lib.common.util;

/**
 * <p>后台执行</p>
 */
public class ThreadUtils {

    /**
     * 同 {@link ThreadUtils2#execute(Runnable)}
     */
    public static void execute(Runnable runnable) {
        ThreadUtils2.execute(runnable);
    }
}
