package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.AdRequestParams;

/**
 * A request to get an ad
 */
public interface AdRequest<T extends Material> {
    /**
     * Get a instance of {@code T} for being displayed.
     */
    T load(boolean autoPlay, boolean useBackup, AdRequestParams position);

    /**
     * Get an instance of {@code T} through the callback.
     */
    void load(boolean autoPlay, boolean useBackup, AdRequestParams params, FilterCallback<T> callback);

    /**
     * Check if any T is loaded.
     */
    boolean isReady();
}
