/*
 * Builds the mediation's AdData for an XM full-screen ad from its ad item, using
 * NativeInfoFactory.of.
 */
package com.fenvenex.shadow.branch.source.xm;

import com.fenvenex.shadow.mediation.api.AdData;
import com.fenvenex.xm.XmFullscreenAd;

/**
 * The mediation's view of an XM full-screen ad.
 */
public class FullscreenInfoFactory {

    public static AdData create(XmFullscreenAd advert) {
        return NativeInfoFactory.of(advert.getAdItem());
    }
}
