// Stand-in for the GDT (Tencent ads) SDK's RewardVideoAD: every load answers "no ad" through
// onError, posted to the main thread as the SDK does.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private final RewardVideoADListener listener;

    /**
     * Ignores context, appId and posId, which the SDK's RewardVideoAD uses to request its ad.
     */
    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(AdError.noAd());
                }
            }
        });
    }

    /** Nothing was loaded, so there is nothing to show. */
    public void showAD() {
    }

    /** 0: no expiry known. */
    public long getExpireTimestamp() {
        return 0;
    }
}
