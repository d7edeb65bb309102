/*
 * Receives the events of a shown material through no-op defaults, so a listener overrides only the
 * events it needs. The second group maps each platform-style name onto one base event; for
 * example, onExposed and onAdShow both reach onShow. Overriding onShow therefore catches all three
 * names, while overriding only an alias bypasses the base method for that name.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * Events of a shown material. Implement the ones wanted.
 */
public interface MaterialEventListener {
    default void onLoad() {
    }

    default void onShow() {
    }

    default void onClick() {
    }

    default void onClose() {
    }

    default void onReward() {
    }

    default void onComplete() {
    }

    default void onError() {
    }

    // the same events under the names the platforms' sources use

    default void onExposed() {
        onShow();
    }

    default void onAdShow() {
        onShow();
    }

    default void onClicked() {
        onClick();
    }

    default void onAdClick() {
        onClick();
    }

    default void onClosed() {
        onClose();
    }

    default void onAdClose() {
        onClose();
    }

    default void onVideoComplete() {
        onComplete();
    }

    default void onAdError() {
        onError();
    }
}
