/*
 * Loads native ads from the KS SDK and wraps each in a KsNativeAdSource for the MaterialCallback.
 * A placement id at or below zero is reported as error 90001, posted to the front of the main
 * thread's queue. Otherwise the SDK is asked for record.adCount ads. An SDK error keeps its code
 * and message, with a KSLoadMaterialError as the cause.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;
import android.support.annotation.Nullable;

import com.kwad.sdk.KsAdSDK;
import com.kwad.sdk.export.i.IAdRequestManager;
import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.protocol.model.AdScene;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;

import java.util.ArrayList;
import java.util.List;

public class KsNativeAdLoader implements MaterialLoader<AdSource> {

    @Override
    public void load(Context context, LoadRecord record, final MaterialCallback<AdSource> callback) {
        // Any id at or below zero, including the 0 default passed to parseLong, fails before the
        // SDK is called.
        long placementId = SdkContext.get().parseLong(record.positionId, 0L);
        if (placementId <= 0) {
            // The error is delivered asynchronously on the main thread, ahead of other queued
            // work, and not from inside load.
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
        scene.adNum = record.adCount;
        IAdRequestManager adManager = KsAdSDK.getAdManager();
        adManager.loadNativeAd(scene, new IAdRequestManager.NativeAdListener() {
            @Override
            public void a(int code, String message) {
                KSLoadMaterialError ksException = new KSLoadMaterialError(code, message);
                LoadMaterialError error = new LoadMaterialError(code, message, ksException);
                callback.onError(error);
            }

            @Override
            public void a(@Nullable List<KsNativeAd> list) {
                // onSuccess can receive null or an empty list when the SDK returns no usable ads.
                List<AdSource> adSources = buildSources(record, list);
                callback.onSuccess(adSources);
            }
        });
    }

    /**
     * Returns null for a null or empty input list.
     */
    private List<AdSource> buildSources(LoadRecord record, List<KsNativeAd> ksNativeAds) {
        if (ksNativeAds == null || ksNativeAds.isEmpty()) {
            return null;
        }
        List<AdSource> sources = new ArrayList<>(ksNativeAds.size());
        for (KsNativeAd ad : ksNativeAds) {
            KsNativeAdSource source = new KsNativeAdSource(ad);
            // Ads with SDK material type 0, or with any type the source does not map, come back as
            // -1 and are dropped. For example, three ads with SDK types 1, 0 and 2 produce two
            // sources.
            if (source.getMaterialType() != -1) {
                sources.add(source);
            }
        }
        return sources;
    }
}
