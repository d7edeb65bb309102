// Stand-in for the Kuaishou (KS) ad SDK's IAdRequestManager: the ad requests and their listeners
// (shrunk names as in the SDK: a(code, msg) error, a(list) loaded).
package com.kwad.sdk.export.i;

import com.kwad.sdk.protocol.model.AdScene;

import java.util.List;

public interface IAdRequestManager {
    void loadNativeAd(AdScene scene, NativeAdListener listener);

    void loadDrawAd(AdScene scene, DrawAdListener listener);

    void loadRewardVideoAd(AdScene scene, RewardVideoAdListener listener);

    interface NativeAdListener {
        void a(int code, String msg);

        void a(List<KsNativeAd> list);
    }

    interface DrawAdListener {
        void a(int code, String msg);

        void a(List<KsDrawAd> list);
    }

    interface RewardVideoAdListener {
        void a(int code, String msg);

        void a(List<KsRewardVideoAd> list);
    }
}
