/*
 * Immutable name-value pair that RequestQueue copies into its header map; null parts are stored as
 * given.
 */
package com.solmevik.network.core;

/**
 * One HTTP header, name and value.
 */
public final class Header {
    private final String name;
    private final String value;

    public Header(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
