/*
 * Loads KS reward videos and wraps each in a KsRewardVideoAdSource for the MaterialCallback. As in
 * the other KS loaders, a placement id at or below zero fails with error 90001, posted to the
 * front of the main thread's queue. SDK errors keep their code, with a KSLoadMaterialError as the
 * cause. Unlike the other loaders, it always requests one ad and keeps every returned ad without a
 * material-type check.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.NativeAdLoader;

import java.util.ArrayList;
import java.util.List;

public class KsRewardVideoAdLoader implements MaterialLoader<NativeAdLoader> {

    @Override
    public void load(Context context, LoadRecord record, final MaterialCallback<NativeAdLoader> callback) {
        // Any id at or below zero, including the 0 default passed to parseLong, is rejected before
        // the SDK is called.
        long placementId = SdkContext.get().parseLong(record.positionId, 0L);
        if (placementId <= 0) {
            // The error reaches the callback later, on the main thread, ahead of other queued
            // work.
            SdkContext.get().getMainHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    LoadMaterialError error = new LoadMaterialError(90001, "广告位配置错误");
                    callback.onError(error);
                }
            });
            return;
        }
        final AdScene scene = new AdScene(placementId);
        // record.adCount is not used here; exactly one ad is requested per load.
        scene.adNum = 1;
        IAdRequestManager adManager = KsAdSDK.getAdManager();
        adManager.loadRewardVideoAd(scene, new IAdRequestManager.RewardVideoAdListener() {
            @Override
            public void a(int code, String s) {
                // The SDK message is kept both on the mediation error and on the wrapped cause.
                KSLoadMaterialError ksException = new KSLoadMaterialError(code, s);
                LoadMaterialError error = new LoadMaterialError(code, s, ksException);
                callback.onError(error);
            }

            @Override
            public void a(@Nullable List<KsRewardVideoAd> ksRewardVideoAds) {
                // onSuccess can receive null when the SDK returns no ads.
                List<NativeAdLoader> sources = buildSources(record, ksRewardVideoAds);
                callback.onSuccess(sources);
            }
        });
    }

    /**
     * Returns null for a null or empty list; otherwise builds one source per ad, in SDK order.
     */
    private List<NativeAdLoader> buildSources(LoadRecord record, List<KsRewardVideoAd> videoAds) {
        if (videoAds == null || videoAds.isEmpty()) {
            return null;
        }
        List<NativeAdLoader> sources = new ArrayList<>(videoAds.size());
        for (KsRewardVideoAd ad : videoAds) {
            KsRewardVideoAdSource source = new KsRewardVideoAdSource(ad);
            sources.add(source);
        }
        return sources;
    }
}
