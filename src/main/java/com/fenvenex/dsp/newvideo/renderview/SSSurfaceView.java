/*
 * A SurfaceView that passes only VISIBLE window-visibility changes on to SurfaceView, so GONE and
 * INVISIBLE window states never reach the base class.
 */
package com.fenvenex.dsp.newvideo.renderview;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

public class SSSurfaceView extends SurfaceView {

    public SSSurfaceView(Context context) {
        super(context);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            super.onWindowVisibilityChanged(visibility);
        }
    }
}
