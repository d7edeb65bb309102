/*
 * Callbacks of a fullscreen ad load: failure, video cached, or ad ready.
 */
package com.fenvenex.xm.listener;

import com.fenvenex.xm.XmFullscreenAd;

public interface FullscreenAdListener {
    void onError(int code, String message);

    void onVideoCached();

    void onAdLoaded(XmFullscreenAd ad);
}
