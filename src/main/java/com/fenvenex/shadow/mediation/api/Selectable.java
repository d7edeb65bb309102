package com.fenvenex.shadow.mediation.api;

/**
 * Select an instance of {@code T},
 */
public interface Selectable<T extends Material> {

    /**
     * Set the fall-back instance.
     */
    T offer(T fallback);

    /**
     * Returns T so calls can be chained, the same way setFallback does.
     */
    T poll(boolean enabled);

    /**
     * Check if the current instance is selected.
     */
    boolean hasReady();

}
