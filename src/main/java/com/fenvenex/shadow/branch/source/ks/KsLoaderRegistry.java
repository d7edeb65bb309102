/*
 * Registers the three KS loaders with an AdLoader. Each key is built by makeLoaderKey from the
 * platform number 6, which the KS sources report, and a pair of numbers: native at 1,1, reward
 * video at 2,0 and draw at 6,3.
 */
package com.fenvenex.shadow.branch.source.ks;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.loader.AdLoader;

public class KsLoaderRegistry {

    public static void registerLoaders(AdLoader loader) {
        loader.register(SdkContext.get().makeLoaderKey(6,
                1, 1),
                new KsNativeAdLoader());
        KsRewardVideoAdLoader adLoader = new KsRewardVideoAdLoader();
        loader.register(SdkContext.get().makeLoaderKey(6,
                2, 0),
                adLoader);
        loader.register(SdkContext.get().makeLoaderKey(6,
                6, 3),
                new KsDrawAdLoader());
    }
}
