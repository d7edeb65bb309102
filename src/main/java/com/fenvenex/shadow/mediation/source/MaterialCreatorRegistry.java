package com.fenvenex.shadow.mediation.source;

import android.util.SparseArray;

import com.fenvenex.shadow.mediation.api.AdSourceLoader;
import com.fenvenex.shadow.mediation.api.SourceLoaderRegistry;

/**
 * Maps an integer style to a source loader.
 */
public class MaterialCreatorRegistry implements SourceLoaderRegistry {
    private final SparseArray<AdSourceLoader<?>> creators;

    public MaterialCreatorRegistry() {
        this.creators = new SparseArray<>();
    }

    @Override
    public <T> AdSourceLoader<T> getLoader(int style) {
        AdSourceLoader<T> loader = (AdSourceLoader<T>) creators.get(style);
        // Unknown styles get a fresh EmptySourceLoader instead of null.
        return loader == null ? new EmptySourceLoader() : loader;
    }

    @Override
    public void putLoader(int mode, AdSourceLoader loader) {
        this.creators.put(mode, loader);
    }
}
