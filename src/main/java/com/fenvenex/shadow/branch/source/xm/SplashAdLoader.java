/*
 * Loads one XM reward ad for each LoadRecord and hands it to the MaterialCallback as a one-item
 * list of DrawAdSource. Success and failure are both posted to the SDK's main handler, so the
 * callback always runs on the main thread, whichever thread the XM listener uses.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.content.Context;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.xm.AdPosition;
import com.fenvenex.xm.XmAdSdk;
import com.fenvenex.xm.XmRewardAd;
import com.fenvenex.xm.listener.RewardAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loader registered under key (1, 2, 0), the reward video key of every platform: loads one XM
 * reward video per request and hands it over as a DrawAdSource on the main thread.
 */
public class SplashAdLoader implements MaterialLoader<DrawAdSource> {

    @Override
    public void load(Context context, final LoadRecord record, final MaterialCallback<DrawAdSource> callback) {
        // Copies the slot, image size, request id, page type and sub type from the record, and
        // always asks for a count of one.
        AdPosition position = new AdPosition.Builder()
                .setSlotId(record.slotId).setAdCount(1).setImageWidth(record.imageWidth)
                .setImageHeight(record.imageHeight).setRequestId(record.requestId)
                .setPageType(record.pageType).setSubType(record.subType).build();
        XmAdSdk.getInstance(context).getAdLoader()
                .loadRewardAd(position, new RewardAdListener() {
                    @Override
                    public void onError(final int code, final String message) {
                        SdkContext.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The XM error code and message are passed through unchanged
                                // inside a LoadMaterialError.
                                callback.onFailure(new LoadMaterialError(code, message));
                            }
                        });
                    }

                    @Override
                    public void onAdLoaded(final XmRewardAd advert) {
                        SdkContext.getInstance().getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The list holds exactly one source. The record travels with the
                                // ad so the source keeps its request data.
                                List<DrawAdSource> sources = new ArrayList<>(1);
                                sources.add(new DrawAdSource(advert, record));
                                callback.onSuccess(sources);
                            }
                        });
                    }
                });
    }
}
