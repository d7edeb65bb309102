package com.fenvenex.shadow.mediation.api;

/**
 * Notify the lifecycle of an {@code object}.
 */
public interface LifecycleListener {
    /**
     * Lifecycle: The {@code object} is started.
     */
    void onStart();

    /**
     * Lifecycle: The {@code object} is stopped.
     */
    void onStop();

    /**
     * Lifecycle: The {@code object} is destroyed.
     */
    void onDestroy();

    /**
     * A full screen ad calls these: shown starts the object, closed destroys it.
     */
    default void onShow() {
        onStart();
    }

    default void onClick() {
    }

    default void onClose() {
        onDestroy();
    }

    default void onAdShow() {
        onShow();
    }

    default void onAdClick() {
        onClick();
    }

    default void onAdClose() {
        onClose();
    }
}
