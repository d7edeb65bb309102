// Stand-in for the GDT (Tencent ads) SDK's UnifiedInterstitialAD: every load answers "no ad"
// through the listener, posted to the main thread as the SDK does.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final UnifiedInterstitialADListener listener;

    /**
     * The activity, app id and slot id are ignored; only the listener is kept.
     */
    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onNoAD(AdError.noAd());
                }
            }
        });
    }

    /** Nothing was received, so there is nothing to show. */
    public void show(Activity activity) {
    }
}
