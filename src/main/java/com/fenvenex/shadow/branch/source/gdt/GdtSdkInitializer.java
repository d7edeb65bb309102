/*
 * Registers six handlers with an AdLoader. Five are loaders under keys from
 * SdkContext.buildLoaderKey with source 3 and two further numbers. The sixth is a splash factory
 * registered directly under 3.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.loader.AdLoader;

public class GdtSdkInitializer {

    // 3 is the GDT source type
    public static void init(AdLoader adLoader) {
        adLoader.registerLoader(SdkContext.getInstance().buildLoaderKey(3, 1, 1), new GdtNativeLoader());
        adLoader.registerLoader(SdkContext.getInstance().buildLoaderKey(3, 2, 0), new GdtRewardVideoLoader());
        adLoader.registerLoader(SdkContext.getInstance().buildLoaderKey(3, 4, 0), new GdtBannerLoader());
        adLoader.registerSplash(3, new GdtSplashAdFactory());
        adLoader.registerLoader(SdkContext.getInstance().buildLoaderKey(3, 6, 3), new GdtFeedLoader());
        adLoader.registerLoader(SdkContext.getInstance().buildLoaderKey(3, 5, 0), new GdtInterstitialLoader());
    }
}
