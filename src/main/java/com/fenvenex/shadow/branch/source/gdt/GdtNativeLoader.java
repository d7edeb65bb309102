/*
 * Requests record.count native ads using the in-app browser type. Each returned item is wrapped as
 * a GdtNativeAd, and items with material type -1 are dropped. Errors use GDTLoadMaterialError with
 * code 5 for no ad, 7 when no usable ad remains and 9 when video caching fails. More than one
 * usable ad is delivered at once. A single ad is delivered only after its video is cached when the
 * first SDK item has pattern type 2.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.content.Context;

import com.qq.e.ads.cfg.BrowserType;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.comm.util.AdError;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.LoadRecord;

import java.util.ArrayList;
import java.util.List;

public class GdtNativeLoader implements MaterialLoader<GdtNativeAd> {

    @Override
    public void load(Context context, final LoadRecord record, final MaterialCallback<GdtNativeAd> listener) {
        NativeUnifiedAD nativeUnifiedAD = new NativeUnifiedAD(context, record.appId, record.posId,new NativeADUnifiedListener() {

            @Override
            public void onNoAD(AdError adError) {
                listener.onError(new GDTLoadMaterialError(5, adError.getErrorMsg()));

            }

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                final List<GdtNativeAd> wrapped = wrapAds(list, record);
                if (wrapped == null || wrapped.isEmpty()) {
                    listener.onError(new GDTLoadMaterialError(7, "no data back!"));
                    return;
                }
                if(wrapped.size() > 1) {
                    listener.onLoaded(wrapped);
                    return;
                }
                NativeUnifiedADData nativeAd = list.get(0);
                if (nativeAd.getAdPatternType() == 2) {
                    // Delivery waits for the preload result. onVideoCached delivers the list, and
                    // onVideoCacheFailed reports code 9 instead.
                    nativeAd.preloadVideo(new VideoPreloadListener() {
                        @Override
                        public void onVideoCached() {
                            listener.onLoaded(wrapped);
                        }

                        @Override
                        public void onVideoCacheFailed(int i, String s) {
                            listener.onError(new GDTLoadMaterialError(9, "video cache failed!"));
                        }
                    });
                    return;
                }
                listener.onLoaded(wrapped);
            }
        });
        nativeUnifiedAD.setBrowserType(BrowserType.Inner);
        nativeUnifiedAD.loadData(record.count);
    }

    /**
     * Returns null for a null or empty list, and otherwise a list that may be empty; load treats
     * both as error 7. For example, two items of which one has no image yield a one-item list.
     */
    private List<GdtNativeAd> wrapAds(List<NativeUnifiedADData> list, LoadRecord record) {
        if(list == null || list.isEmpty()) {
            return null;
        }
        List<GdtNativeAd> rel = new ArrayList<>();
        for(NativeUnifiedADData nativeUnifiedADData: list) {
            GdtNativeAd nativeAd = new GdtNativeAd(nativeUnifiedADData);
            // skip ads without any usable material
            if(nativeAd.getMaterialType() != -1) {
                rel.add(nativeAd);
            }

        }
        return rel;
    }
}
