/*
 * Callbacks of a native ad load: failure with a code, or the loaded ads.
 */
package com.fenvenex.xm.listener;

import com.fenvenex.xm.XmNativeAd;

import java.util.List;

public interface NativeAdListener {
    void onError(int code, String message);

    void onAdLoaded(List<XmNativeAd> list);
}
