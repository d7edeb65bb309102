/*
 * An image's url and its size, as ints.
 */
package com.fenvenex.xm;

/**
 * One image of a native ad.
 */
public interface AdImage {
    String getUrl();

    int getWidth();

    int getHeight();
}
