/*
 * Requests a single full-screen ad from the XM SDK and delivers it to the mediation layer as a
 * one-element list holding a FullscreenAdSource. The request copies the record's slot, image size,
 * request id, page type and sub type, but always asks for one ad. Errors and loaded ads are
 * reposted to SdkContext's main handler before the MaterialCallback runs, so callers see them on
 * that handler's thread.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.content.Context;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.FullScreenAdLoader;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.xm.AdPosition;
import com.fenvenex.xm.XmAdSdk;
import com.fenvenex.xm.XmFullscreenAd;
import com.fenvenex.xm.listener.FullscreenAdListener;

import java.util.ArrayList;
import java.util.List;

public class FullscreenAdLoader implements MaterialLoader<FullScreenAdLoader> {

    @Override
    public void load(Context context, final LoadRecord record, final MaterialCallback<FullScreenAdLoader> callback) {
        // adCount is forced to 1 whatever record.adCount holds, matching the single-ad list built
        // below.
        AdPosition position = new AdPosition.Builder()
                .setSlotId(record.slotId).setAdCount(1).setImageWidth(record.imageWidth)
                .setImageHeight(record.imageHeight).setRequestId(record.requestId)
                .setPageType(record.pageType).setSubType(record.subType).build();
        XmAdSdk.getInstance(context).getAdLoader()
                .loadFullscreenAd(position, new FullscreenAdListener() {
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

                    // Success is reported from onAdLoaded alone; the cached notice triggers
                    // nothing.
                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onAdLoaded(final XmFullscreenAd advert) {
                        SdkContext.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                List<FullScreenAdLoader> sources = buildSources(record, advert);
                                callback.onSuccess(sources);
                            }
                        });
                    }
                });
    }

    /**
     * A null ad gives null, so onSuccess can receive null; otherwise the list holds exactly one
     * source.
     */
    private List<FullScreenAdLoader> buildSources(LoadRecord record, XmFullscreenAd advert) {
        if (advert == null) {
            return null;
        }
        List<FullScreenAdLoader> result = new ArrayList<>(1);
        result.add(new FullscreenAdSource(advert));
        return result;
    }
}
