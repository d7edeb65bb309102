package com.fenvenex.shadow.mediation.api;

public interface AdViewHolder {

    /**
     * Gives the SplashDisplay used to show a style registered through registerViewHolder.
     */
    default SplashDisplay getDisplay() {
        return createSplashAd();
    }

    /**
     * The platforms' name of getDisplay: a new SplashDisplay for each call.
     */
    default SplashDisplay createSplashAd() {
        return null;
    }
}
