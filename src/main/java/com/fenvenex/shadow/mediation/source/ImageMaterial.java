/*
 * Adds nothing to AdImage except a constructor that always takes a width and a height.
 */
package com.fenvenex.shadow.mediation.source;

/**
 * An AdImage under the name the ad sources use.
 */
public class ImageMaterial extends AdImage {
    public ImageMaterial(String url, int width, int height) {
        super(url, width, height);
    }
}
