/*
 * Holds a single tag name, null until set.
 */
package com.my.sdk.stpush.open;

/**
 * A push tag.
 */
public class Tag {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
