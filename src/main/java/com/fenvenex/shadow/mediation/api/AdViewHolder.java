package com.fenvenex.shadow.mediation.api;

public interface AdViewHolder {

    /**
     * Gives the SplashDisplay used to show a style registered through registerViewHolder.
     */
    SplashDisplay getDisplay();
}
