/*
 * Common face of a video render surface: takes the callback, takes a pixel size and exposes its
 * view.
 */
package com.fenvenex.dsp.newvideo.renderview;

import android.view.SurfaceHolder;
import android.view.View;

public interface RenderView {
    void setRenderCallback(RenderCallback callback);

    void setSize(int width, int height);

    /**
     * The holder of a SurfaceView; null for a TextureView.
     */
    SurfaceHolder getHolder();

    View getView();
}
