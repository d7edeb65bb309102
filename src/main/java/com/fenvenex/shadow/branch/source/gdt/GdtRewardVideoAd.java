/*
 * Presents a loaded RewardVideoAD as a NativeAdSource with material type 5. It shares one
 * GdtRewardVideoCallbacks object with the loader. The constructor hands that object the base-class
 * event listener for exposure and clicks. showAd hands it the video listener before calling the
 * SDK show.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.NativeAdSource;

public class GdtRewardVideoAd extends NativeAdSource {
    private RewardVideoAD rewardVideoAd;
    private GdtRewardVideoCallbacks callbacks;

    @Override
    public int getMaterialType() {
        return 5;
    }

    public GdtRewardVideoAd(RewardVideoAD rewardVideoAd, GdtRewardVideoCallbacks callbacks) {
        super(GdtRewardVideoWrapper.wrap(rewardVideoAd));
        this.rewardVideoAd = rewardVideoAd;
        this.callbacks = callbacks;
        this.callbacks.setAdListener(getEventListener());
    }

    @Override
    public void bindStatusListener(PlaybackControl listener) {

    }

    @Override
    public void showAd(Activity activity, RewardVideoListener listener) {
        setVideoListener(listener);
        rewardVideoAd.showAD();
    }


    public void setVideoListener(RewardVideoListener listener) {
        callbacks.setVideoListener(listener);
    }

    /**
     * A positive expire timestamp is compared with SystemClock.elapsedRealtime; zero or a negative
     * value falls back to the base-class rule.
     */
    @Override
    public boolean isExpired() {
        long expireTime = rewardVideoAd.getExpireTimestamp();
        if(expireTime > 0) {
            return SystemClock.elapsedRealtime() > expireTime;
        }
        return super.isExpired();
    }

    @Override
    public boolean isAppAd() {
        return false;
    }
}
