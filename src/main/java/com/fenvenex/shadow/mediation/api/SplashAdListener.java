/*
 * Tells the launch screen how its open ad ended, with one callback per outcome. Failure and
 * timeout arrive separately, so a screen that waits for an outcome must handle both.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * How the open ad of a launch went, as the launch screen wants to know it.
 */
public interface SplashAdListener {
    void onAdShow();

    void onAdClick();

    void onAdSkip();

    void onAdDismiss();

    /**
     * No ad (no plan, or every source failed).
     */
    void onAdFailed();

    void onAdTimeout();
}
