/*
 * Fetches a splash ad, shows it in the given container and relays its events to an AdShowListener.
 * Once markDestroyed has set the destroyed flag, dismiss, click, tick, show and no-ad reports are
 * silenced. onPresent and onLoadError are still sent after that point. The presented flag keeps
 * onNoAd from firing once the ad has been shown.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;
import android.support.annotation.MainThread;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.fenvenex.shadow.mediation.api.AdShowListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.SplashDisplay;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.SplashAdSource;

public class GdtSplashAd implements SplashDisplay {
    private SplashAD splashAd;
    private boolean presented = false;
    private boolean destroyed;

    @Override
    public void showSplash(Activity activity, LoadRecord loadRecord, final ViewGroup splashContainer, final AdShowListener listener) {
        splashAd = new SplashAD(activity, loadRecord.appId, loadRecord.posId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                if(destroyed) {
                    return;
                }
                if(listener != null) {
                    listener.onDismissed();
                }
            }



            @Override
            public void onNoAD(AdError adError) {
                // Load errors reach any non-null listener, with -1 and "unknown" when the AdError
                // is null. onNoAd follows only when the ad is neither destroyed nor already
                // presented.
                if(listener != null) {
                    int code = adError != null ? adError.getErrorCode() : -1;
                    String errorMsg = adError != null ? adError.getErrorMsg() : "unknown";
                    listener.onLoadError(code, errorMsg);
                }
                if(destroyed) {
                    return;
                }
                if(presented) {
                    return;
                }
                if(listener != null) {
                    listener.onNoAd();
                }

            }

            @Override
            public void onADPresent() {
                if(listener != null) {
                    listener.onPresent();
                }
                // Set before the destroyed check, so a later onNoAD is suppressed even after
                // destruction.
                presented = true;
                if(destroyed) {
                    return;
                }
                if(listener != null) {
                    // The source wraps this SplashAD and ignores playback status listeners.
                    SplashAdSource source = new SplashAdSource(GdtSplashWrapper.wrap(splashAd)) {
                        @Override
                        public void bindStatusListener(PlaybackControl playbackControl) {

                        }
                    };
                    listener.onShow(splashContainer, source);
                }
            }

            @Override
            public void onADClicked() {
                if(destroyed) {
                    return;
                }
                if(listener != null) {
                    listener.onClicked();
                }

            }

            @Override
            public void onADTick(long l) {
                if(destroyed) {
                    return;
                }
                if(listener != null) {
                    listener.onTick(l);
                }
                // A tick of 0 reports onTimeOver as well, after the tick itself has been reported.
                if(l == 0) {
                    if(listener != null) {
                        listener.onTimeOver();
                    }
                }
            }

            @Override
            public void onADExposure() {
                if(destroyed) {

                }

            }

            public void onADLoaded(long l) {

            }


        }, 5000);
        // Runs right after construction, so splashAd is already assigned by the time onADPresent
        // wraps it.
        splashAd.fetchAndShowIn(splashContainer);
    }

    /**
     * Only sets the flag; the SplashAD and the listener stay referenced.
     */
    @MainThread
    @Override
    public void markDestroyed() {
        destroyed = true;
    }

}
