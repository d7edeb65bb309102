/*
 * Callback given a window's new visibility value whenever it changes.
 */
package com.fenvenex.dsp.newvideo.renderview;

public interface WindowVisibilityListener {
    void onWindowVisibilityChanged(int visibility);
}
