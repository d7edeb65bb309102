package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

/**
 * Callback of the loading progress.
 *
 * @param <T> materials.
 */
public interface FilterCallback<T> {
    /**
     * Call if an instance is loaded.
     *
     * @param material An instance of the loaded material.
     * @return {@code true} if the instance is accepted.
     */
    boolean accept(T material);

    /**
     * Call if the loading fails.
     */
    void onError(LoadMaterialError error);
}
