/*
 * Maps an int type to its AdViewHolder in a SparseArray. Putting the same type again replaces its
 * holder, and an unknown type returns null.
 */
package com.fenvenex.shadow.mediation.source;

import android.util.SparseArray;

import com.fenvenex.shadow.mediation.api.AdViewHolder;
import com.fenvenex.shadow.mediation.api.ViewCache;

public class CallbackRegistry implements ViewCache {
    private final SparseArray<AdViewHolder> callbacks;

    public CallbackRegistry() {
        this.callbacks = new SparseArray<>();
    }

    @Override
    public AdViewHolder getViewHolder(int type) {
        return this.callbacks.get(type);
    }

    @Override
    public void putViewHolder(int type, AdViewHolder holder) {
        this.callbacks.put(type, holder);
    }

}
