/*
 * Callback fired when a video's source is ready to be played.
 */
package com.fenvenex.dsp.newvideo.nativevideo;

public interface OnPreparedListener {
    void onPrepared();
}
