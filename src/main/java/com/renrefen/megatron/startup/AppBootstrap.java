/*
 * Starts app-wide services from the Application: it initialises the bundled SDK, requests the ad
 * position configuration, then registers the splash tracker with activity tracking.
 */
package com.renrefen.megatron.startup;

import android.app.Application;

import com.renrefen.megatron.video.ad.AdPositionManager;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;
import com.fenvenex.shadow.branch.SdkInitializer;
import com.fenvenex.shadow.branch.splash.SplashTracker;

public class AppBootstrap {

    public static void init(Application application) {
        SdkInitializer.init(application);
        AdPositionManager.fetchAdConfig();
        // 注册页面管理
        ActivityTracker.addListener(SplashTracker.CALLBACK);
    }
}
