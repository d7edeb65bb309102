/*
 * A SurfaceView render target that forwards surface lifecycle events to a RenderCallback and
 * reports window visibility changes to an optional listener. The RenderCallback is held weakly, so
 * each forwarding method first checks that the reference is set and still reachable. Each instance
 * creates one SurfaceCallback and adds it to a static list shared by all instances.
 * setRenderCallback stores the new callback, sets a transparent pixel format and drops stale list
 * entries. It then registers this instance's SurfaceCallback on the holder, so the callback should
 * be set before the surface is created.
 */
package com.fenvenex.dsp.newvideo.renderview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

public class SSRenderSurfaceView extends SSSurfaceView implements SurfaceHolder.Callback, RenderView {
    private SurfaceCallback surfaceCallback;
    private WeakReference<com.fenvenex.dsp.newvideo.renderview.RenderCallback> renderCallback;
    /**
     * Shared across every instance and only ever touched from this class; entries leave it only
     * through the pruning in setRenderCallback.
     */
    private final static ArrayList<SurfaceCallback> callbacks = new ArrayList<>();

    public SSRenderSurfaceView(Context context) {
        super(context);
        init();
    }

    private void init() {
        surfaceCallback = new SurfaceCallback(this);
        callbacks.add(surfaceCallback);
    }

    @Override
    public void setRenderCallback(com.fenvenex.dsp.newvideo.renderview.RenderCallback callback) {
        renderCallback = new WeakReference<>(callback);
        SurfaceHolder surfaceHolder = getHolder();
        surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        // An entry counts as stale when its getRenderCallback() returns null. It is removed from
        // the shared list and from this view's holder through the iterator, which avoids a
        // ConcurrentModificationException.
        for (Iterator<SurfaceCallback> iterator = callbacks.iterator(); iterator.hasNext(); ) {
            SurfaceCallback c = iterator.next();
            if (c.getRenderCallback() == null) {
                surfaceHolder.removeCallback(c);
                iterator.remove();
            }
        }
        // Adding here, after pruning, means calling setRenderCallback again adds the same callback
        // to the holder once more.
        surfaceHolder.addCallback(surfaceCallback);
    }

    @Override
    public void setSize(int w, int h) {
        // getLayoutParams() returns null until the view has been given layout params or added to a
        // parent, so call this only after that.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = h;
        layoutParams.width = w;
        setLayoutParams(layoutParams);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (renderCallback != null && renderCallback.get() != null) {
            renderCallback.get().surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (renderCallback != null && renderCallback.get() != null) {
            renderCallback.get().surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (renderCallback != null && renderCallback.get() != null) {
            renderCallback.get().surfaceDestroyed(holder);
        }
    }

    private WindowVisibilityListener windowVisibilityListener;

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // The superclass passes only VISIBLE on to SurfaceView, but the listener below still
        // receives every visibility value.
        super.onWindowVisibilityChanged(visibility);
        if (windowVisibilityListener != null) {
            windowVisibilityListener.onWindowVisibilityChanged(visibility);
        }
    }

    public void setWindowVisibilityChangedListener(WindowVisibilityListener listener) {
        windowVisibilityListener = listener;
    }

    @Override
    public View getView() {
        return this;
    }
}
