/*
 * Stores and returns AdViewHolder instances keyed by an integer type.
 */
package com.fenvenex.shadow.mediation.api;

public interface ViewCache {
    AdViewHolder getViewHolder(int type);

    void putViewHolder(int type, AdViewHolder viewHolder);
}
