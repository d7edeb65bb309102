/*
 * Thin EventReporter subclass that passes an ad item and callback straight to its parent
 * constructor.
 */
package com.fenvenex.dsp.track;

import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.xm.report.EventReporter;

/**
 * The event reporter of an ad item's video.
 */
public class RewardVideoAd extends EventReporter {
    public RewardVideoAd(AdItem adItem, Callback callback) {
        super(adItem, callback);
    }
}
