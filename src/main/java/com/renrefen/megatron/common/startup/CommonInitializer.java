/*
 * Main-process startup entry that passes the Application straight to AppInitializer.initApp and
 * keeps no state of its own.
 */
package com.renrefen.megatron.common.startup;

import android.app.Application;

import com.renrefen.megatron.common.settings.AppInitializer;

/**
 * 主进程公共初始化：应用上下文、日志、版本渠道、业务 URL 与 appId。
 */
public class CommonInitializer {

    public static void init(Application application) {
        AppInitializer.initApp(application);
    }
}
