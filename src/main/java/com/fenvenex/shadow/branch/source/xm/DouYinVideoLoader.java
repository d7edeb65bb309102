/*
 * Requests native ads from the XM SDK for one slot and turns them into DouYinVideoSource objects
 * for the mediation layer. load copies the record's slot, ad count, image size, request id, page
 * type and sub type into an AdPosition, and the SDK answers through a NativeAdListener. Both the
 * error and the loaded list are reposted to SdkContext's main handler before the MaterialCallback
 * sees them, so the callback runs on that handler's thread whichever thread the SDK reported on.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.content.Context;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.xm.AdPosition;
import com.fenvenex.xm.XmAdSdk;
import com.fenvenex.xm.XmNativeAd;
import com.fenvenex.xm.listener.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

public class DouYinVideoLoader implements MaterialLoader<AdSource> {

    @Override
    public void load(Context context, final LoadRecord record, final MaterialCallback<AdSource> callback) {
        AdPosition position = new AdPosition.Builder()
                .setSlotId(record.slotId).setAdCount(record.adCount).setImageWidth(record.imageWidth)
                .setImageHeight(record.imageHeight).setRequestId(record.requestId)
                .setPageType(record.pageType).setSubType(record.subType).build();
        // record and callback are final so the anonymous listener and the Runnables inside it can
        // capture them.
        XmAdSdk.getInstance(context).getAdLoader()
                .loadNativeAd(position, new NativeAdListener() {
                    @Override
                    public void onError(final int code, final String message) {
                        SdkContext.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The SDK's error code and message pass unchanged into
                                // LoadMaterialError.
                                LoadMaterialError error = new LoadMaterialError(code, message);
                                callback.onFailure(error);
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(final List<XmNativeAd> list) {
                        SdkContext.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                List<AdSource> sources = buildSources(record, list);
                                callback.onSuccess(sources);
                            }
                        });
                    }
                });
    }

    /**
     * Wraps each ad and keeps only those whose getMaterialType is not -1, which for
     * DouYinVideoSource means DOUYIN ads. A null or empty SDK list gives null rather than an empty
     * list, so onSuccess can receive null, while a list whose ads are all filtered out gives an
     * empty list.
     */
    private List<AdSource> buildSources(LoadRecord record, List<XmNativeAd> adverts) {
        if (adverts == null || adverts.isEmpty()) {
            return null;
        }
        List<AdSource> sources = new ArrayList<>(adverts.size());
        for (XmNativeAd advert : adverts) {
            AdSource source = new DouYinVideoSource(advert);
            if (source.getMaterialType() != -1) {
                sources.add(source);
            }
        }
        return sources;
    }

}
