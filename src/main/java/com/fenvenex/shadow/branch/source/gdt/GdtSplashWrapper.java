/*
 * Gives the mediation an AdData for a GDT splash ad that carries only kind 1, built by
 * GdtNativeWrapper.kind.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.qq.e.ads.splash.SplashAD;
import com.fenvenex.shadow.mediation.api.AdData;

/**
 * The mediation's view of a GDT splash ad, of which the SDK tells nothing but its kind.
 */
public class GdtSplashWrapper {

    public static AdData wrap(SplashAD ad) {
        return GdtNativeWrapper.kind(1);
    }
}
