package com.fenvenex.dsp.track;

import android.app.Activity;
import android.os.SystemClock;

import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.xm.report.ProgressReport;
import com.fenvenex.xm.report.ReportBuilder;
import com.fenvenex.xm.report.ReportEvent;
import com.fenvenex.xm.video.VideoProgress;

/**
 * Reports a landing page's opening ("landing_open") and, when it closes, how long it was in front
 * ("landing_close", progress = ms on screen).
 */
public class LandingTracker {
    private final AdItem adItem;
    private long visibleSince;
    private long visibleMillis;

    public LandingTracker(AdItem adItem) {
        this.adItem = adItem;
    }

    public void onPageCreate(Activity activity, AdItem ad) {
        visibleSince = SystemClock.elapsedRealtime();
        ReportBuilder.reportTrackingUrls(new ReportEvent("landing_open"), adItem);
    }

    public void onPageStart(Activity activity, AdItem ad) {
        visibleSince = SystemClock.elapsedRealtime();
    }

    public void onPageStop(Activity activity, AdItem ad) {
        if (visibleSince > 0) {
            visibleMillis += SystemClock.elapsedRealtime() - visibleSince;
            visibleSince = 0;
        }
    }

    public void onPageDestroy(Activity activity, AdItem ad) {
        onPageStop(activity, ad);
        ReportBuilder.reportTrackingUrls(new ProgressReport("landing_close", visibleMillis, new VideoProgress()), adItem);
    }
}
