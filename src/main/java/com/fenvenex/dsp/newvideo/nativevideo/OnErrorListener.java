/*
 * Callback for a playback failure, carrying the player's what and extra codes.
 */
package com.fenvenex.dsp.newvideo.nativevideo;

public interface OnErrorListener {
    void onError(int what, int extra);
}
