/*
 * Joins the TextureView and SurfaceHolder callbacks, plus a video size hook, so one listener
 * serves either render view.
 */
package com.fenvenex.dsp.newvideo.renderview;

import android.view.SurfaceHolder;
import android.view.TextureView;

/**
 * Surface events of a render view, whichever of SurfaceView or TextureView it is.
 */
public interface RenderCallback extends TextureView.SurfaceTextureListener, SurfaceHolder.Callback {
    void onVideoSizeChanged(float width, float height);
}
