/*
 * Drives an XM image splash for the mediation. Each getDisplay call returns a fresh
 * XmSplashDisplay. Its show method builds an AdPosition from the LoadRecord, asks for one native
 * ad, and posts the result to the main-thread handler. present then builds the XMSplashView, wires
 * click and skip, attaches the view to the container and reports the show. tick counts down once a
 * second until it times out or is skipped, and finish ends the splash once. The released and
 * finished flags and the single handler are shared by all these steps, and release stops every
 * later step.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenex.dsp.ad.AdHelper;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.dsp.view.XMSplashView;
import com.fenvenex.shadow.base.image.LoadCallback;
import com.fenvenex.shadow.mediation.api.AdShowListener;
import com.fenvenex.shadow.mediation.api.AdViewHolder;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.SplashDisplay;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.SplashAdSource;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.AdPosition;
import com.fenvenex.xm.XmAdSdk;
import com.fenvenex.xm.XmNativeAd;
import com.fenvenex.xm.core.VideoPlayerManager;
import com.fenvenex.xm.impl.NativeAdImpl;
import com.fenvenex.xm.listener.NativeAdListener;
import com.fenvenex.xm.report.EventReporter;

import java.util.List;

/**
 * The XM platform's splash (platform 1): each display loads one XM ad for the slot and shows its
 * first image in an XMSplashView for five seconds, with a skip button.
 */
public class PlatformAdapter implements AdViewHolder {

    @Override
    public SplashDisplay getDisplay() {
        // A new display on each call, so the released and finished flags never carry over from one
        // splash to the next.
        return new XmSplashDisplay();
    }

    static class XmSplashDisplay implements SplashDisplay {
        /** How long the splash shows, ms. */
        static final long SHOW_MILLIS = 5000;
        /**
         * Every SDK result and countdown step is posted to this main-looper handler, so the view
         * work and the flags are only touched on the main thread. The handler's queue is also what
         * finish and release clear.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Set by release. Once true, it blocks present, onNoAd, further ticks and onDismissed.
         */
        private boolean released;
        /**
         * Makes finish run at most once, even when a skip and the timeout both reach it.
         */
        private boolean finished;

        @Override
        public void show(final Activity activity, LoadRecord info, final ViewGroup adView, final AdShowListener callback) {
            AdPosition position = new AdPosition.Builder().setSlotId(info.slotId).setAdCount(1)
                    .setImageWidth(info.imageWidth).setImageHeight(info.imageHeight)
                    .setRequestId(info.requestId).setPageType(info.pageType).setSubType(info.subType).build();
            XmAdSdk.getInstance(activity).getAdLoader().loadNativeAd(position, new NativeAdListener() {
                @Override
                public void onError(final int code, final String message) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // onLoadError is reported even after release, but onNoAd is reported
                            // only while the display is still live.
                            callback.onLoadError(code, message);
                            if (!released) {
                                callback.onNoAd();
                            }
                        }
                    });
                }

                @Override
                public void onAdLoaded(final List<XmNativeAd> list) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!released) {
                                // Only the first ad is used, matching the count of one in the
                                // request. The ad is cast to NativeAdImpl to reach its AdBase.
                                present(activity, (NativeAdImpl) list.get(0), adView, callback);
                            }
                        }
                    });
                }
            });
        }

        private void present(Activity activity, NativeAdImpl advert, final ViewGroup adView, final AdShowListener callback) {
            // The AdBase is cast to AdItem because the reporter, the click helper and
            // NativeInfoFactory.of all take the item.
            final AdItem adItem = (AdItem) advert.getAdBase();
            final EventReporter reporter = new EventReporter(adItem, null);
            final XMSplashView splashView = new XMSplashView(activity);
            List<AdMaterial> materials = adItem.getMaterials();
            if (materials != null && !materials.isEmpty()) {
                // The image loads on its own, so the view is attached and counting before the
                // picture arrives. A load error or a non-Drawable result leaves the view without a
                // picture.
                VideoPlayerManager.getInstance().loadImage(activity, materials.get(0).getUrl(), new LoadCallback() {
                    @Override
                    public void onLoaded(Object image) {
                        if (image instanceof Drawable) {
                            splashView.setDrawable((Drawable) image);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            }
            splashView.loadLogo(adItem.getIconUrl());
            splashView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reporter.onClick();
                    // A click reports to XM first, then lets AdHelper act on the item, then tells
                    // the mediation.
                    AdHelper.onAdClick(v.getContext(), adItem);
                    callback.onClicked();
                }
            });
            splashView.setSkipListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onAdSkipped();
                    // A skip reports onAdSkipped before onDismissed, because finish sends the
                    // dismissal.
                    finish(callback);
                }
            });
            // onPresent comes before the view is placed. onShow comes after the view is in the
            // container and the show has been reported.
            callback.onPresent();
            adView.removeAllViews();
            adView.addView(splashView);
            reporter.onShow();
            // The source wraps the same item through NativeInfoFactory.of. bindStatusListener
            // keeps no listener.
            callback.onShow(adView, new SplashAdSource(NativeInfoFactory.of(adItem)) {
                @Override
                public void bindStatusListener(PlaybackControl listener) {
                }
            });
            tick(SHOW_MILLIS, splashView, callback);
        }

        /**
         * Each step reports the time left and shows it in whole seconds, rounded up by (left +
         * 999) / 1000. Starting from 5000, the steps show 5, 4, 3, 2, 1 and then 0, a total of six
         * ticks over five seconds. The step at 0 also sends onTimeOver and then finish.
         */
        private void tick(final long left, final XMSplashView splashView, final AdShowListener callback) {
            // This check ends the chain after a skip, a timeout or a release, even if a tick was
            // already queued.
            if (finished || released) {
                return;
            }
            callback.onTick(left);
            splashView.setSkipText("跳过 " + (left + 999) / 1000);
            if (left <= 0) {
                callback.onTimeOver();
                finish(callback);
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tick(left - 1000, splashView, callback);
                }
            }, 1000);
        }

        private void finish(AdShowListener callback) {
            if (finished) {
                return;
            }
            finished = true;
            // Clearing the queue drops the pending tick, so no onTick follows a dismissal.
            handler.removeCallbacksAndMessages(null);
            if (!released) {
                // After a release, finishing only stops the ticks, and the mediation is not told
                // of a dismissal.
                callback.onDismissed();
            }
        }

        @Override
        public void release() {
            released = true;
            // Drops queued results and ticks. Load results that arrive later still post, but they
            // find released set.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
