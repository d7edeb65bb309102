/*
 * Callback fired once a video has played through to its end.
 */
package com.fenvenex.dsp.newvideo.nativevideo;

public interface OnCompletionListener {
    void onCompletion();
}
