/*
 * Texture view that, once a callback is given, registers itself as its own surface texture
 * listener and relays each texture event to that callback. The callback is held weakly, so the
 * view never keeps its owner alive. Events before setRenderCallback, or after the callback has
 * been collected, go nowhere.
 */
package com.fenvenex.dsp.newvideo.renderview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Texture view that forwards its surface texture events to a weakly held RenderCallback.
 */
public class SSRenderTextureView extends TextureView implements TextureView.SurfaceTextureListener, RenderView {
    private WeakReference<RenderCallback> renderCallback;

    public SSRenderTextureView(Context context) {
        super(context);
    }

    @Override
    public void setRenderCallback(RenderCallback callback) {
        // The view registers as its own listener only here, so no texture events are relayed until
        // a callback has been set.
        renderCallback = new WeakReference<>(callback);
        setSurfaceTextureListener(this);
    }

    @Override
    public void setSize(int w, int h) {
        // Requires layout params, which means the view must already have been added to a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = w;
        setLayoutParams(layoutParams);
    }

    @Override
    public SurfaceHolder getHolder() {
        // Always null, which is how callers tell this view from a SurfaceView.
        return null;
    }

    private RenderCallback callback() {
        // Null when no callback was set or the callback has been collected.
        return renderCallback == null ? null : renderCallback.get();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        RenderCallback callback = callback();
        if (callback != null) {
            callback.onSurfaceTextureAvailable(surface, width, height);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        RenderCallback callback = callback();
        if (callback != null) {
            callback.onSurfaceTextureSizeChanged(surface, width, height);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        RenderCallback callback = callback();
        // With no callback this returns true, so the TextureView releases the SurfaceTexture
        // itself. A callback that returns false keeps the texture alive.
        return callback == null || callback.onSurfaceTextureDestroyed(surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        RenderCallback callback = callback();
        if (callback != null) {
            callback.onSurfaceTextureUpdated(surface);
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
