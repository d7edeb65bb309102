/*
 * Lazily created singleton subclass of ActivityStackManager. Because it is a distinct object, its
 * stack and its synchronized lock are separate from those of the base singleton.
 */
package com.gx.easttv.core.common.utils;

/**
 * <p>Activity 栈管理（应用级单例，栈与 {@link ActivityStackManager#getInstance()} 的各自独立）</p>
 */
public class AppManager extends ActivityStackManager {

    private static volatile AppManager instance;

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }
}
