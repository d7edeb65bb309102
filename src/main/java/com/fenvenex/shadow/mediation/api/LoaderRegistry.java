package com.fenvenex.shadow.mediation.api;

/**
 * Keep loaders by style.
 */
public interface LoaderRegistry {
    /**
     * Store a loader.
     *
     * @param styleType Style of the ad.
     * @param loader    The loader to load an ad {@link Material}.
     */
    void registerLoader(int styleType, MaterialLoader loader);

    /**
     * Get the associated loader by the style.
     *
     * @param styleType Style of the ad.
     * @return The associated loader.
     */
    <T> MaterialLoader<T> getLoader(int styleType);
}
