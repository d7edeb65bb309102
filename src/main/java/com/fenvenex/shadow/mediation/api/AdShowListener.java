package com.fenvenex.shadow.mediation.api;

import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.source.BaseMaterial;

/**
 * Callbacks of one splash source while it loads and shows; onRequestFailed carries a numeric code
 * together with a message. The platforms' splash ads may call the short names below instead.
 */
public interface AdShowListener {

    void onRequestFailed(int code, String message);

    void onRequestSuccess();

    void onAdClicked();

    /**
     * The return value tells whether the ad view was taken and shown.
     */
    boolean onAdReady(ViewGroup adView, BaseMaterial info);

    void onAdSkipped();

    void onAdDismissed();

    void onTick(long timeMillis);

    void onAdFailed();

    void onAdCompleted();

    default void onLoadError(int code, String message) {
        onRequestFailed(code, message);
    }

    default void onPresent() {
        onRequestSuccess();
    }

    default boolean onShow(ViewGroup adView, BaseMaterial info) {
        return onAdReady(adView, info);
    }

    default void onClicked() {
        onAdClicked();
    }

    default void onDismissed() {
        onAdDismissed();
    }

    default void onNoAd() {
        onAdFailed();
    }

    default void onTimeOver() {
        onAdCompleted();
    }
}
