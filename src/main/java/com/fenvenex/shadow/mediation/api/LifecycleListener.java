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
}
