/*
 * Loads one reward video and reports it through the MaterialCallback once the video is cached, not
 * when the ad data arrives. A holder carries the SDK ad and the callback. Clearing the callback
 * after the first outcome means each load reports at most once. It also routes later SDK errors to
 * the shared GdtRewardVideoCallbacks. That same callbacks object receives show, click, reward and
 * close for the GdtRewardVideoAd built from it.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.content.Context;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;

import java.util.ArrayList;
import java.util.List;

public class GdtRewardVideoLoader implements MaterialLoader<GdtRewardVideoAd> {
    @Override
    public void load(Context context, LoadRecord record, MaterialCallback<GdtRewardVideoAd> listener) {
        startLoad(context, record, listener);
    }

    private void startLoad(Context context, final LoadRecord loadRecord, final MaterialCallback<GdtRewardVideoAd> callback) {
        final RewardVideoLoadHolder holder = new RewardVideoLoadHolder();
        holder.callback = callback;
        final GdtRewardVideoCallbacks callbacks = new GdtRewardVideoCallbacks();
        // The listener exists before holder.ad is assigned, which is why it reads the ad from the
        // holder whenever a callback fires.
        holder.ad = new RewardVideoAD(context, loadRecord.appId, loadRecord.posId,  new RewardVideoADListener() {

            @Override
            public void onADLoad() {

            }

            @Override
            public void onVideoCached() {
                RewardVideoAD rewardVideoAD = holder.ad;
                MaterialCallback<GdtRewardVideoAd> materialCallback = holder.callback;
                if(rewardVideoAD != null) {
                    if(materialCallback != null) {
                        GdtRewardVideoAd ad = new GdtRewardVideoAd(rewardVideoAD, callbacks);
                        List<GdtRewardVideoAd> list = new ArrayList<>();
                        list.add(ad);
                        materialCallback.onLoaded(list);
                    }
                }
                // Cleared even when nothing was delivered, so a repeated cached event or a later
                // error cannot reach the load callback.
                holder.callback = null;
            }



            @Override
            public void onADShow() {
                callbacks.onShow();
            }

            @Override
            public void onADExpose() {

            }

            @Override
            public void onReward() {
                callbacks.onReward();
            }

            @Override
            public void onADClick() {
                callbacks.onClick();
            }

            @Override
            public void onVideoComplete() {

            }
            @Override
            public void onADClose() {
                callbacks.onClose();
            }
            @Override
            public void onError(AdError error) {
                // A null AdError maps to code -1 and the message "unknown".
                int code = error == null ? -1 : error.getErrorCode();
                String msg = error == null ? "unknown" : error.getErrorMsg();
                MaterialCallback<GdtRewardVideoAd> materialCallback = holder.callback;
                // Before delivery, the error fails the load. Once the callback has been cleared,
                // the error goes to GdtRewardVideoCallbacks.onError instead.
                if(materialCallback != null) {
                    materialCallback.onError(new LoadMaterialError(code, msg));
                    holder.callback = null;
                } else {
                    callbacks.onError(code, msg);
                }


            }
        });
        holder.ad.loadAD();
    }



    private static class RewardVideoLoadHolder {
        RewardVideoAD ad;
        MaterialCallback<GdtRewardVideoAd> callback;
    }
}
