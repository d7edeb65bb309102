/*
 * Implements the SDK's AdConfig image contract with Glide. Two overloads load straight into an
 * ImageView. The third loads a Drawable into a view-less target and reports the result through
 * LoadCallback.
 */
package com.fenvenex.shadow.branch.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvenex.shadow.base.AdConfig;
import com.fenvenex.shadow.base.image.LoadCallback;

/**
 * The app's image loader for ads, over Glide.
 */
public class ImageLoader implements AdConfig {

    @Override
    public void loadImage(Context context, ImageView image, String imageUrl) {
        Glide.with(context).load(imageUrl).into(image);
    }

    @Override
    public void loadImage(Context context, ImageView image, String imageUrl, int width) {
        // Only the width is constrained; SIZE_ORIGINAL tells Glide not to fit the height to a
        // target size.
        Glide.with(context).load(imageUrl).override(width, com.bumptech.glide.request.target.Target.SIZE_ORIGINAL).into(image);
    }

    @Override
    public void loadImage(Context context, final String imageUrl, final LoadCallback callback) {
        // SimpleTarget holds no view, so the request is tied only to the context's Glide
        // lifecycle. When the callback is null, both success and failure are dropped.
        Glide.with(context).load(imageUrl).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (callback != null) {
                    callback.onLoaded(resource);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onError(new Exception("fail to load image " + imageUrl));
                }
            }
        });
    }
}
