/*
 * Wraps an XM full-screen ad for the mediation layer, reporting material type 3 and never a
 * download ad. show hands the SDK a ShowListener that sends clicks and shows first to the current
 * MaterialEventListener and then to the caller's LifecycleListener.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.LifecycleListener;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.xm.XmFullscreenAd;

public class FullscreenAdSource extends com.fenvenex.shadow.mediation.source.FullScreenAdSource {
    private XmFullscreenAd fullscreenAd;

    public FullscreenAdSource(XmFullscreenAd advert) {
        super(FullscreenInfoFactory.create(advert));
        fullscreenAd = advert;
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public boolean isDownloadAd() {
        return false;
    }

    @Override
    public void show(Activity activity, final LifecycleListener listener) {
        // A null LifecycleListener is allowed; each callback checks both listeners before calling
        // them.
        fullscreenAd.show(activity, new XmFullscreenAd.ShowListener() {
            @Override
            public void onAdClick() {
                MaterialEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onClick();
                }
                if (listener != null) {
                    listener.onClick();
                }
            }

            @Override
            public void onAdShow() {
                MaterialEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onShow();
                }
                if (listener != null) {
                    listener.onShow();
                }
            }

            // Close goes only to the LifecycleListener, so the MaterialEventListener never hears
            // it, and onVideoComplete is dropped entirely.
            @Override
            public void onAdClose() {
                if (listener != null) {
                    listener.onClose();
                }

            }

            @Override
            public void onVideoComplete() {

            }
        });
    }

}
