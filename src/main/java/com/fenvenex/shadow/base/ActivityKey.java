/*
 * Weak map key that compares by identity. Its hash is fixed at construction, so the key stays in
 * the same bucket after its object is collected. Two keys are equal only while both still reach
 * the same live object.
 */
package com.fenvenex.shadow.base;

import java.lang.ref.WeakReference;

/**
 * Map key that holds its object weakly and compares by identity, so a map keyed by activities
 * (or listeners) does not keep them alive.
 */
public class ActivityKey<T> {
    private final WeakReference<T> reference;
    private final int hash;

    public ActivityKey(T object) {
        this.reference = new WeakReference<>(object);
        this.hash = System.identityHashCode(object);
    }

    public T get() {
        return reference.get();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ActivityKey)) {
            return false;
        }
        Object mine = reference.get();
        // A key whose object has been collected equals only itself, so a new key can no longer
        // find it; it can only be removed through the same key instance.
        return mine != null && mine == ((ActivityKey<?>) o).reference.get();
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
