/*
 * Wraps a SurfaceHolder.Callback in a weak reference and forwards created, changed and destroyed
 * events to it only while it is still reachable. Once the target is collected, every event is
 * silently dropped. getRenderCallback lets the owner check whether the target is still alive.
 */
package com.fenvenex.dsp.newvideo.renderview;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

/**
 * Holder callback that reaches its target only while the target is alive, so a holder keeping
 * this callback never keeps the view.
 */
public class SurfaceCallback implements SurfaceHolder.Callback {
    private final WeakReference<SurfaceHolder.Callback> target;

    public SurfaceCallback(SurfaceHolder.Callback target) {
        this.target = new WeakReference<>(target);
    }

    /**
     * Null once the target is gone.
     */
    public SurfaceHolder.Callback getRenderCallback() {
        return target.get();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The reference is read fresh on every event, because the target may be collected between
        // any two calls.
        SurfaceHolder.Callback callback = target.get();
        if (callback != null) {
            callback.surfaceCreated(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        SurfaceHolder.Callback callback = target.get();
        if (callback != null) {
            callback.surfaceChanged(holder, format, width, height);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        SurfaceHolder.Callback callback = target.get();
        if (callback != null) {
            callback.surfaceDestroyed(holder);
        }
    }
}
