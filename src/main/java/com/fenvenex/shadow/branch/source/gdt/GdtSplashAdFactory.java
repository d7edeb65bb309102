/*
 * Returns a new GdtSplashAd on each createSplashAd call, for the splash registration made in
 * GdtSdkInitializer.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.mediation.api.AdViewHolder;
import com.fenvenex.shadow.mediation.api.SplashDisplay;

public class GdtSplashAdFactory implements AdViewHolder {
    @Override
    public SplashDisplay createSplashAd() {
        return new GdtSplashAd();
    }
}
