/*
 * Callback for a player's informational event, carrying its what and extra codes.
 */
package com.fenvenex.dsp.newvideo.nativevideo;

public interface OnInfoListener {
    void onInfo(int what, int extra);
}
