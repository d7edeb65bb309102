/*
 * Hands out one MaterialLoader per slot id, created on first request and reused afterwards, all
 * with the slot type given at construction. Lookup and creation run under the map's lock, so
 * concurrent first requests for a slot share one loader.
 */
package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdRequest;
import com.fenvenex.shadow.mediation.api.Material;

import java.util.HashMap;
import java.util.Map;

public class LoaderRegistry<T extends Material> {
    private final Map<String, AdRequest<T>> loaders = new HashMap<>();
    private int slotType;

    public LoaderRegistry(int slotType) {
        this.slotType = slotType;
    }

    public AdRequest<T> getLoader(String slotId) {
        synchronized (this.loaders) {
            AdRequest<T> t = this.loaders.get(slotId);
            if (t == null) {
                t = this.createLoader(slotId);
                this.loaders.put(slotId, t);
            }
            return t;
        }
    }

    private AdRequest<T> createLoader(String slotId) {
        return new MaterialLoader<>(slotId, slotType);
    }
}
