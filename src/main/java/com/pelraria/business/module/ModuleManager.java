/*
 * Process-wide singleton that performs one-time startup by registering ActivityTracker with the
 * application.
 */
package com.pelraria.business.module;

import android.app.Application;

import com.pelraria.business.app.base.activity_fragment.ActivityTracker;

/**
 * 基础模块的启动：注册页面前后台跟踪（ActivityTracker）
 */
public class ModuleManager {

    private static final ModuleManager INSTANCE = new ModuleManager();

    private boolean initialized;

    private ModuleManager() {
    }

    public static ModuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Application application) {
        // Synchronized and guarded so repeat calls do nothing; a null application is ignored
        // without marking initialization, so a later call can still succeed.
        if (initialized || application == null) {
            return;
        }
        ActivityTracker.register(application);
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
