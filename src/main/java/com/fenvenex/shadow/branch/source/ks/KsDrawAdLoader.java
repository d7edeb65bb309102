/*
 * Loads draw ads from the KS SDK for a placement and passes them to a MaterialCallback as
 * KsDrawAdSource objects. load parses the placement id from the LoadRecord and fails early with
 * error 90001 when the id is not positive. Otherwise it asks the SDK for record.adCount ads. An
 * SDK error keeps its code and message, with a KSLoadMaterialError attached as the cause.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsDrawAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;

import java.util.ArrayList;
import java.util.List;

public class KsDrawAdLoader implements MaterialLoader<KsDrawAdSource> {

    @Override
    public void load(Context context, LoadRecord record, final MaterialCallback<KsDrawAdSource> callback) {
        // Any id at or below zero, including the 0 default passed to parseLong, is treated as a
        // configuration error.
        long placementId = SdkContext.get().parseLong(record.positionId, 0L);
        if (placementId <= 0) {
            // Posting to the front of the main handler's queue delivers the error later, on the
            // main thread, instead of inside load.
            SdkContext.get().getMainHandler().postAtFrontOfQueue(new Runnable() {
                @Override
                public void run() {
                    LoadMaterialError error = new LoadMaterialError(90001, "广告位配置错误");
                    callback.onError(error);
                }
            });
            return;
        }
        AdScene scene = new AdScene(placementId);
        // The requested count comes from the record unchanged.
        scene.adNum = record.adCount;
        IAdRequestManager adManager = KsAdSDK.getAdManager();
        adManager.loadDrawAd(scene, new IAdRequestManager.DrawAdListener() {

            @Override
            public void a(int code, String message) {
                KSLoadMaterialError ksException = new KSLoadMaterialError(code, message);
                LoadMaterialError error = new LoadMaterialError(code, message, ksException);
                callback.onError(error);
            }

            @Override
            public void a(@Nullable List<KsDrawAd> list) {
                // onSuccess can receive null when the SDK reports no ads.
                List<KsDrawAdSource> sources = buildSources(record, list);
                callback.onSuccess(sources);
            }
        });
    }

    /**
     * Returns null for a null or empty list; otherwise wraps each ad in SDK order.
     */
    private List<KsDrawAdSource> buildSources(LoadRecord record, List<KsDrawAd> ksDrawAds) {
        if (ksDrawAds == null || ksDrawAds.isEmpty()) {
            return null;
        }
        List<KsDrawAdSource> sources = new ArrayList<>(ksDrawAds.size());
        for (KsDrawAd ad : ksDrawAds) {
            KsDrawAdSource source = new KsDrawAdSource(ad);
            // Ads whose material type is -1 are dropped; KsDrawAdSource always reports 7, so every
            // draw ad is kept.
            if (source.getMaterialType() != -1) {
                sources.add(source);
            }
        }
        return sources;
    }
}
