/*
 * Maps every GDT interstitial, even a null one, to GdtNativeWrapper.kind(3), which has style type
 * 3 and no texts or images.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.fenvenex.shadow.mediation.api.AdData;

/**
 * The mediation's view of a GDT interstitial ad, of which the SDK tells nothing but its kind.
 */
public class GdtInterstitialWrapper {

    public static AdData wrap(UnifiedInterstitialAD ad) {
        return GdtNativeWrapper.kind(3);
    }
}
