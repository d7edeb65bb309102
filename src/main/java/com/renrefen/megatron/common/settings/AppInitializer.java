/*
 * Sets up the application at startup: it stores the app and context in AppContext, initialises
 * logging, records the version and channel, then configures URLs and app ids. initApp runs these
 * steps in a fixed order.
 */
package com.renrefen.megatron.common.settings;

import android.app.Application;
import android.content.Context;

import com.gx.easttv.core.common.utils.ChannelUtils;
import com.renrefen.megatron.R;
import com.pelraria.business.AppContext;
import com.pelraria.business.VersionInfo;
import com.pelraria.business.app.account.config.AppIdConfig;
import com.pelraria.business.app.server.UrlConfig;
import com.pelraria.lib.common.log.LogUtils;

public class AppInitializer {
    public static void initApp(Application app) {
        Context context = app.getApplicationContext();
        // initSdks must run before initBusiness, because initBusiness reads the channel through
        // AppContext.getContext(), which initSdks sets.
        initSdks(app, context);
        initBusiness(context);
        // 初始化业务URL
        UrlConfig.initUrls(context, false);
        // 配置appId
        AppIdConfig.init(context);
    }

    private static void initSdks(Application app, Context context) {
        AppContext.setInitialized(false);
        AppContext.setApplication(app);
        AppContext.setContext(context);
        // Logging is initialised at level NONE with the tag Megatron.
        LogUtils.init(LogUtils.LogLevel.NONE, "Megatron");
    }

    private static void initBusiness(Context context) {
        VersionInfo.setSmallVersion(context.getResources().getString(R.string.app_type_id));
        VersionInfo.setChannel(ChannelUtils.getChannel(AppContext.getContext()));
    }
}
