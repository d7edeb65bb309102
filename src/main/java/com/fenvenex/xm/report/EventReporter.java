/*
 * Wraps one ad. onShow and onClick send server reports through ReportSender as types 2 and 3 and
 * then call the callback, while close, video-complete, reward and skip only reach the callback.
 * report sends tracking urls for an event key, but only when the ad is an AdSlot.
 */
package com.fenvenex.xm.report;

import com.fenvenex.xm.ad.AdSlot;
import com.fenvenex.xm.core.AdBase;

/**
 * Reports the events of one shown ad (show, click, video tracking) and passes them on to the
 * callback, which may be null.
 */
public class EventReporter {

    public interface Callback {
        void onShow();

        void onClick();

        /**
         * @param mode 1 when the ad closed itself at its end, 0 when the user closed it
         */
        void onClose(int mode);

        void onVideoComplete();

        void onReward();

        void onSkip();
    }

    private final AdBase adBase;
    private final Callback callback;
    /**
     * Kept per reporter instance, so a new reporter for the same ad reports the show again.
     */
    private boolean shown;

    public EventReporter(AdBase adBase, Callback callback) {
        this.adBase = adBase;
        this.callback = callback;
    }

    public AdBase getAdBase() {
        return adBase;
    }

    /**
     * Sends the event's tracking urls, when the ad has any for its key.
     */
    public void report(ReportEvent event) {
        // Any other AdBase has no tracking urls here, so the event is dropped.
        if (adBase instanceof AdSlot) {
            ReportBuilder.reportTrackingUrls(event, (AdSlot) adBase);
        }
    }

    /**
     * Reported once per ad, however often the view shows again.
     */
    public void onShow() {
        if (!shown) {
            shown = true;
            ReportSender.reportAd(2, adBase);
        }
        // The callback hears every show, even when the server report was skipped.
        if (callback != null) {
            callback.onShow();
        }
    }

    public void onClick() {
        // Unlike the show, every click is reported.
        ReportSender.reportAd(3, adBase);
        if (callback != null) {
            callback.onClick();
        }
    }

    public void onClose(int mode) {
        if (callback != null) {
            callback.onClose(mode);
        }
    }

    public void onVideoComplete() {
        if (callback != null) {
            callback.onVideoComplete();
        }
    }

    public void onReward() {
        if (callback != null) {
            callback.onReward();
        }
    }

    public void onSkip() {
        if (callback != null) {
            callback.onSkip();
        }
    }
}
