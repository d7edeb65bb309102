/*
 * Reports each outcome of a single splash show through its own callback. No ad and timeout are
 * separate methods, so a caller that handles failure must implement both.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * How showing a splash ad went: shown, clicked, skipped, dismissed, or no ad / timed out.
 */
public interface ShowCallback {
    void onAdShow();

    void onAdClicked();

    void onAdSkipped();

    void onAdDismissed();

    void onNoAd();

    void onTimeout();
}
