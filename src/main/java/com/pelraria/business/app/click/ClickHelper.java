/*
 * Records the first Application it is given and reports whether one has been recorded. Later init
 * calls are ignored.
 */
package com.pelraria.business.app.click;

import android.app.Application;

/**
 * 点击相关模块的启动入口：记下 Application，只初始化一次
 */
public class ClickHelper {

    private static final ClickHelper INSTANCE = new ClickHelper();

    private Application application;

    /**
     * Package-private rather than private so ClickManager can extend it.
     */
    ClickHelper() {
    }

    public static ClickHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // synchronized so two first calls cannot both store a value. A null argument leaves it
        // uninitialized.
        if (this.application == null) {
            this.application = application;
        }
    }

    public boolean isInitialized() {
        return application != null;
    }
}
