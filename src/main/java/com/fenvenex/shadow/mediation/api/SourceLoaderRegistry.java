/*
 * Stores material loaders under integer keys; get and put are shorter aliases for getLoader and
 * putLoader.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * The loaders of ad materials by key (see ShadowContext.buildKey).
 */
public interface SourceLoaderRegistry {

    <T> MaterialLoader<T> getLoader(int key);

    void putLoader(int key, MaterialLoader loader);

    /**
     * T is inferred at the call site and never checked against the stored loader, so a wrong T
     * fails only when a loaded value is used.
     */
    default <T> MaterialLoader<T> get(int key) {
        return getLoader(key);
    }

    default void put(int key, MaterialLoader loader) {
        putLoader(key, loader);
    }
}
