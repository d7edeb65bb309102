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
    default boolean accept(T material) {
        return onLoaded(material);
    }

    /**
     * Callers name the accept step accept, onLoaded or onMaterialLoaded, and the error step
     * onError, onFailed or onLoadError; an implementation overrides one of each.
     */
    default boolean onLoaded(T material) {
        return onMaterialLoaded(material);
    }

    default boolean onMaterialLoaded(T material) {
        return false;
    }

    /**
     * Call if the loading fails.
     */
    default void onError(LoadMaterialError error) {
        onFailed(error);
    }

    default void onFailed(LoadMaterialError error) {
        onLoadError(error);
    }

    default void onLoadError(LoadMaterialError error) {
    }
}
