/*
 * Extends AdSlot with two flags per ad: landing tracking read from the JSON, and whether the show
 * was reported.
 */
package com.fenvenex.dsp.ad;

import com.fenvenex.xm.ad.AdSlot;
import com.fenvenex.xm.report.ReportSender;

import org.json.JSONObject;

/**
 * An XM ad as its own views show it (feed video, reward video, landing page).
 */
public class AdItem extends AdSlot {
    private boolean landingTrack;
    private boolean shown;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // optInt gives 0 for a missing key, so only an explicit 1 turns tracking on.
        landingTrack = json.optInt("landingtrack") == 1;
    }

    /**
     * Whether the landing page's open and stay time are reported.
     */
    public boolean needLandingTrack() {
        return landingTrack;
    }

    /**
     * The video is ready and shows now: the show is reported, once per ad.
     */
    public void onVideoPrepared() {
        // The flag belongs to each AdItem, so the report fires once however often the video
        // prepares.
        if (shown) {
            return;
        }
        shown = true;
        ReportSender.reportAd(2, this);
    }
}
