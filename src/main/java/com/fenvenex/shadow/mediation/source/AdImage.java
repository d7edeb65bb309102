/*
 * Immutable holder of an image url with an optional pixel size. The one-argument constructor
 * records the size as 0 by 0, so a 0 width or height means the size is unknown.
 */
package com.fenvenex.shadow.mediation.source;

/**
 * One image of an ad: its url and, when known, its size in pixels.
 */
public class AdImage {
    private final String url;
    private final int width;
    private final int height;

    public AdImage(String url) {
        this(url, 0, 0);
    }

    public AdImage(String url, int width, int height) {
        this.url = url;
        this.width = width;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Returns the same url as getUrl.
     */
    public String getImageUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
