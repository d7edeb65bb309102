/*
 * Keeps one material loader per int key in a SparseArray, and a later put for the same key
 * replaces the earlier one.
 */
package com.fenvenex.shadow.mediation.source;

import android.util.SparseArray;

import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.api.SourceLoaderRegistry;

public class MaterialCreatorRegistry implements SourceLoaderRegistry {
    private final SparseArray<MaterialLoader<?>> creators;

    public MaterialCreatorRegistry() {
        this.creators = new SparseArray<>();
    }

    @Override
    public <T> MaterialLoader<T> getLoader(int style) {
        MaterialLoader<T> loader = (MaterialLoader<T>) creators.get(style);
        // An unregistered style gets a new EmptySourceLoader on each call, never null. The cast is
        // unchecked, so the caller's type argument is not verified.
        return loader == null ? new EmptySourceLoader() : loader;
    }

    @Override
    public void putLoader(int mode, MaterialLoader loader) {
        this.creators.put(mode, loader);
    }
}
