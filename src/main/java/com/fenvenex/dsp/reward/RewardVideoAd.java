/*
 * Holder that carries an ad item, its event reporter and its download event bridge to the reward
 * player. All three fields are set once in the constructor and never change.
 */
package com.fenvenex.dsp.reward;

import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.xm.event.EventBridge;
import com.fenvenex.xm.report.EventReporter;

/**
 * A reward video handed to XMRewardVideoActivity: the ad item, the reporter its events go to and
 * the bridge of its download state (may be null).
 */
public class RewardVideoAd {
    private final AdItem adItem;
    private final EventReporter reporter;
    private final EventBridge eventBridge;

    public RewardVideoAd(AdItem adItem, EventReporter reporter, EventBridge eventBridge) {
        this.adItem = adItem;
        this.reporter = reporter;
        this.eventBridge = eventBridge;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    /**
     * The ad's record of where it was touched.
     */
    public AdItem getTrackInfo() {
        // Returns the same object as getAdItem; the ad item itself holds the touch record.
        return adItem;
    }

    public EventReporter getReporter() {
        return reporter;
    }

    public EventBridge getEventBridge() {
        // Callers check for null before using the bridge, as the player's click path does.
        return eventBridge;
    }
}
