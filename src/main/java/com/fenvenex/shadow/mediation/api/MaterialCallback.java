package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

import java.util.List;

/**
 * Callback of the loading progress.
 *
 * @param <T> materials.
 */
public interface MaterialCallback<T> {
    /**
     * Call if the loading is successful.
     *
     * @param material Material instances.
     */
    void onSuccess(List<T> material);

    /**
     * The same as onSuccess.
     */
    default void onLoaded(List<T> material) {
        onSuccess(material);
    }

    /**
     * Call if an error occurs.
     *
     * @param error Description of the error.
     */
    void onError(LoadMaterialError error);

    /**
     * The same as onError.
     */
    default void onFailure(LoadMaterialError error) {
        onError(error);
    }
}
