/*
 * Loads one interstitial ad on the main thread against the current top activity and hands it to
 * the mediation callback as a single-item list. The SDK listener and the wrapped source are linked
 * through a per-load holder. The ad object goes into the holder right after construction, and the
 * source is created in onADReceive. Later exposure, click and close events are forwarded to that
 * source only once it exists. If there is no live top activity, the load fails at once with code
 * -1.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.api.MaterialCallback;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.FullScreenAdLoader;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.LoadRecord;

import java.util.ArrayList;
import java.util.List;

public class GdtInterstitialLoader implements MaterialLoader<FullScreenAdLoader> {

    @Override
    public void load(final Context context, final LoadRecord record, final MaterialCallback<FullScreenAdLoader> callback) {
        // The activity check and the ad construction both run inside this runnable, ahead of other
        // pending main-thread messages. The activity used is therefore the top one at the moment
        // the runnable runs, not at the moment load was called.
        SdkContext.getInstance().getMainHandler().postAtFrontOfQueue(new Runnable() {
            @Override
            public void run() {
                final Activity activity = SdkContext.getInstance().getTopActivity();
                if(activity == null || !SdkContext.getInstance().isActivityAlive(activity)) {
                    if(callback != null) {
                        LoadMaterialError error = new LoadMaterialError(-1, "activity not alive");
                        callback.onError(error);
                    }
                    return;
                }
                // The holder lets the anonymous listener reach the ad and the source, neither of
                // which exists yet when the listener is created.
                final InterstitialLoadHolder holder = new InterstitialLoadHolder();
                UnifiedInterstitialAD interstitialAd = new UnifiedInterstitialAD(activity, record.appId, record.posId, new UnifiedInterstitialADListener() {
                    @Override
                    public void onADReceive() {
                        // holder.ad is assigned only after the constructor returns. A receive
                        // event that arrives before that assignment takes the error branch and
                        // reports "unknown".
                        if(holder.ad != null) {
                            List list = new ArrayList<>(1);
                            GdtInterstitialAd gdtInterstitialAd = createSource(activity, holder.ad, record);
                            holder.source = gdtInterstitialAd;
                            list.add(gdtInterstitialAd);
                            callback.onLoaded(list);
                        } else {
                            LoadMaterialError error = new LoadMaterialError(-1, "unknown");
                            callback.onError(error);
                        }
                    }

                    @Override
                    public void onVideoCached() {

                    }

                    @Override
                    public void onNoAD(AdError adError) {
                        // A null AdError still produces an error, with code -1 and the message
                        // "unknown".
                        String errorMsg = adError == null ? "unknown" : adError.getErrorMsg();
                        LoadMaterialError error = new LoadMaterialError(-1, errorMsg);
                        callback.onError(error);
                    }

                    @Override
                    public void onADOpened() {

                    }

                    @Override
                    public void onADExposure() {
                        // Exposure, click and close are dropped when no source was created, for
                        // example after onADReceive took its error branch.
                        if(holder.source != null) {
                            holder.source.onAdExposed();
                        }
                    }

                    @Override
                    public void onADClicked() {
                        if(holder.source != null) {
                            holder.source.onAdClicked();
                        }
                    }

                    @Override
                    public void onADLeftApplication() {

                    }

                    @Override
                    public void onADClosed() {
                        if(holder.source != null) {
                            holder.source.onAdClosed();
                        }
                    }
                });
                // Must be assigned before loadAD so that onADReceive can find the ad.
                holder.ad = interstitialAd;
                interstitialAd.loadAD();
            }
        });

    }

    /**
     * Builds the source from the same activity the SDK ad was created with.
     */
    private GdtInterstitialAd createSource(Activity activity, UnifiedInterstitialAD ad, LoadRecord record) {
        return new GdtInterstitialAd(activity, ad);
    }

    private static class InterstitialLoadHolder {
        private UnifiedInterstitialAD ad;
        private GdtInterstitialAd source;
    }
}
