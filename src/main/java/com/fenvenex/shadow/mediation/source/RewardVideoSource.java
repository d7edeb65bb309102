/*
 * Only passes its AdData to the NativeAdSource constructor and adds no fields or behaviour of its
 * own.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdData;

/**
 * A NativeAdSource (an ad shown over an activity with a reward-video listener) under the name
 * the draw source uses.
 */
public abstract class RewardVideoSource extends NativeAdSource {
    public RewardVideoSource(AdData adData) {
        super(adData);
    }
}
