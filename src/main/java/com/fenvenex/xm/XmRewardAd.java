/*
 * Holds one AdItem and, on show, hands it to XMRewardVideoActivity together with a new
 * EventReporter and the current EventBridge.
 */
package com.fenvenex.xm;

import android.app.Activity;
import android.content.Intent;

import com.fenvenex.dsp.activity.XMRewardVideoActivity;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.dsp.reward.RewardVideoAd;
import com.fenvenex.xm.event.EventBridge;
import com.fenvenex.xm.report.EventReporter;

/**
 * A reward video of the XM SDK, played by XMRewardVideoActivity.
 */
public class XmRewardAd {
    private final AdItem adItem;
    private EventBridge eventBridge;

    public XmRewardAd(AdItem adItem) {
        this.adItem = adItem;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public boolean isDownloadAd() {
        return adItem.isDownloadAd();
    }

    /**
     * Takes effect only for later shows, because show reads the bridge when it is called; a null
     * bridge is passed on as it is.
     */
    public void setEventBridge(EventBridge eventBridge) {
        this.eventBridge = eventBridge;
    }

    /**
     * Starts the video's activity; show, click, reward, completion and close reach the callback.
     */
    public void show(Activity activity, EventReporter.Callback callback) {
        // The ad is parked in a static slot of the activity before the activity starts, because
        // the Intent carries none of it.
        XMRewardVideoActivity.setPendingVideo(new RewardVideoAd(adItem, new EventReporter(adItem, callback), eventBridge));
        activity.startActivity(new Intent(activity, XMRewardVideoActivity.class));
    }
}
