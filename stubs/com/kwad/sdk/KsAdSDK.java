// Stand-in for the Kuaishou (KS) ad SDK's KsAdSDK: its request manager answers every request
// "no ad" through the listener's error callback, posted to the main thread as the SDK does.
package com.kwad.sdk;

import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.protocol.model.AdScene;

public class KsAdSDK {
    /** The code the KS SDK gives when it has no ad to fill a request. */
    public static final int NO_AD = 40003;

    /**
     * The scene is ignored, so every request fails the same way whatever its slot or count. No
     * listener's a(list) is ever called, unlike the SDK.
     */
    private static final IAdRequestManager AD_MANAGER = new IAdRequestManager() {
        @Override
        public void loadNativeAd(AdScene scene, final NativeAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(NO_AD, "no ad");
                }
            });
        }

        @Override
        public void loadDrawAd(AdScene scene, final DrawAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(NO_AD, "no ad");
                }
            });
        }

        @Override
        public void loadRewardVideoAd(AdScene scene, final RewardVideoAdListener listener) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.a(NO_AD, "no ad");
                }
            });
        }
    };

    public static IAdRequestManager getAdManager() {
        return AD_MANAGER;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
