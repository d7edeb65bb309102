/*
 * The image is typed as Object, so a receiver checks which kind it got.
 */
package com.fenvenex.shadow.base.image;

/**
 * Result of loading one image: a Drawable or a Bitmap, or the error.
 */
public interface LoadCallback {
    void onLoaded(Object image);

    void onError(Exception e);
}
