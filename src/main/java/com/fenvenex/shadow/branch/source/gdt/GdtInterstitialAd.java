/*
 * Adapts a loaded UnifiedInterstitialAD into a FullScreenAdSource so the mediation layer can show
 * it full screen. GdtInterstitialLoader builds it and then forwards the SDK's exposure, click and
 * close events to the three onAd methods. Each of those methods notifies the base-class material
 * event listener first and then the LifecycleListener captured by showAd. Events that arrive
 * before showAd reach only the material listener, because the lifecycle listener is still null.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.fenvenex.shadow.mediation.api.LifecycleListener;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.source.FullScreenAdSource;

public class GdtInterstitialAd extends FullScreenAdSource {

    private final Activity activity;
    private UnifiedInterstitialAD interstitialAd;
    private LifecycleListener listener;

    public GdtInterstitialAd(Activity activity, UnifiedInterstitialAD interstitialAd) {
        super(GdtInterstitialWrapper.wrap(interstitialAd));
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    public void onAdExposed() {
        MaterialEventListener eventListener = getEventListener();
        if(eventListener != null) {
            eventListener.onExposed();
        }
        if(listener != null) {
            listener.onAdShow();
        }
    }

    public void onAdClosed() {
        MaterialEventListener eventListener = getEventListener();
        if(eventListener != null) {
            eventListener.onClosed();
        }
        if(listener != null) {
            listener.onAdClose();
        }
    }

    public void onAdClicked() {
        MaterialEventListener eventListener = getEventListener();
        if(eventListener != null) {
            eventListener.onClicked();
        }
        if(listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public void showAd(Activity activity, LifecycleListener listener) {
        // The listener is stored before show is called, so exposure and close events that follow
        // the show find it in place.
        this.listener = listener;
        interstitialAd.show(activity);
    }


    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public boolean isFullScreen() {
        return true;
    }
}
