/*
 * Image loading entry points for the SDK: load into a view, into a view with a width, or deliver
 * the result to a callback. load is only a default alias for the first form.
 */
package com.fenvenex.shadow.base;

import android.content.Context;
import android.widget.ImageView;

import com.fenvenex.shadow.base.image.LoadCallback;

/**
 * The image loader the SDK draws ad images with (ImageLoaderImpl unless the app gives one).
 */
public interface AdConfig {

    void loadImage(Context context, ImageView image, String imageUrl);

    void loadImage(Context context, ImageView image, String imageUrl, int width);

    void loadImage(Context context, String imageUrl, LoadCallback callback);

    default void load(Context context, ImageView image, String imageUrl) {
        loadImage(context, image, imageUrl);
    }

    /**
     * LoadCallback under the names onSuccess and onFailure.
     */
    interface Callback extends LoadCallback {
        void onSuccess(Object result);

        void onFailure(Exception e);

        @Override
        default void onLoaded(Object image) {
            onSuccess(image);
        }

        @Override
        default void onError(Exception e) {
            onFailure(e);
        }
    }
}
