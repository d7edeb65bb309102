/*
 * Eager singleton that hands ad image loads to Glide: displayImage puts an image straight into an
 * ImageView, while loadImage turns Glide's target callbacks into LoadCallback calls.
 */
package com.fenvenex.xm.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.fenvenex.shadow.base.image.LoadCallback;

/**
 * Loads the images of XM ads (materials, labels) for the ad views.
 */
public class VideoPlayerManager {
    /**
     * Created at class load, so getInstance never returns null and needs no lock.
     */
    private static final VideoPlayerManager INSTANCE = new VideoPlayerManager();

    public static VideoPlayerManager getInstance() {
        return INSTANCE;
    }

    public void displayImage(Context context, ImageView imageView, String url) {
        // A missing view or url is skipped silently, and there is no callback here to hear it.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * The callback gets a Drawable (an AdConfig.Callback hears it as onSuccess).
     */
    public void loadImage(Context context, String url, final LoadCallback callback) {
        // callback is called without a null check, so it must be non-null.
        load(context, url, new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                callback.onError(new Exception("image load failed"));
            }
        });
    }

    private void load(Context context, String url, SimpleTarget<Drawable> target) {
        // An empty url fails at once on the caller's thread, so onError may run before loadImage
        // returns.
        if (TextUtils.isEmpty(url)) {
            target.onLoadFailed(null);
            return;
        }
        Glide.with(context).load(url).into(target);
    }
}
