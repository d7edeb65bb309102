/*
 * Sets up the XM SDK and registers this package's loaders and a PlatformAdapter with the mediation
 * AdLoader.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.content.Context;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.loader.AdLoader;
import com.fenvenex.shadow.util.AdHashUtils;
import com.fenvenex.xm.XmAdSdk;
import com.fenvenex.xm.XmConfig;

public class SourceRegistrar {

    public static void registerSources(AdLoader loader, XmConfig config) {
        // SdkContext must already hold a Context. The SDK is initialised with the config before
        // any loader is registered, and the loaders reach it through XmAdSdk.getInstance when they
        // load.
        Context context = SdkContext.getInstance().getContext();
        XmAdSdk.getInstance(context).init(config);
        NativeAdLoader nativeAdLoader = new NativeAdLoader();
        SplashAdLoader splashAdLoader = new SplashAdLoader();
        loader.registerLoader(SdkContext.getInstance().buildKey(1, 1, 1), nativeAdLoader);
        loader.registerLoader(SdkContext.getInstance().buildKey(1, 2, 0), splashAdLoader);
        FullscreenAdLoader fullscreenAdLoader = new FullscreenAdLoader();
        loader.registerLoader(SdkContext.getInstance().buildKey(1, 5, 0), fullscreenAdLoader);
        // This key is built by AdHashUtils rather than by SdkContext.
        loader.registerLoader(AdHashUtils.buildKey(1, 6, 3), new DouYinVideoLoader());
        loader.registerAdapter(1, new PlatformAdapter());
    }
}
