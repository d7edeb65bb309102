/*
 * Adds material and cover urls to AdData. The default setters store nothing and the default
 * getters return null, so an implementation that keeps these urls must override both the setter
 * and the getter of each pair.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * An ad's data read from its platform's raw data, with its material and cover urls.
 */
public interface AdInfoBase extends AdData {
    default void setMaterialUrl(String url) {
    }

    default String getMaterialUrl() {
        return null;
    }

    default void setCoverUrl(String url) {
    }

    default String getCoverUrl() {
        return null;
    }
}
