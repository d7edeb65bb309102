/*
 * Builds the mediation's AdData for an XM reward ad from its ad item, using NativeInfoFactory.of.
 */
package com.fenvenex.shadow.branch.source.xm;

import com.fenvenex.shadow.mediation.api.AdData;
import com.fenvenex.xm.XmRewardAd;

/**
 * The mediation's view of an XM reward video.
 */
public class DrawInfoFactory {

    public static AdData create(XmRewardAd advert) {
        return NativeInfoFactory.of(advert.getAdItem());
    }
}
