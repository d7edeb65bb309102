/*
 * Runs the launch splash screen: start either requests an open ad into the container built by
 * createView or waits one second, and each path ends by calling listener.onAdFinished to leave the
 * screen. The hosting activity must forward onResume and onPause, because jumpPending, which those
 * set, decides whether a dismissed ad leaves at once or waits until the screen is visible again.
 * createView has to run before start, since splashContainer and bannerView are set only there.
 */
package com.fenvenex.shadow.branch.splash;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.renrefen.megatron.R;
import com.pelraria.lib.common.util.ThreadUtils;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.SplashAdListener;
import com.fenvenex.shadow.mediation.source.AdRequestParams;

public class SplashController {
    private Activity activity;
    private SplashListener listener;
    /**
     * One request object, tagged "open", reused for every load.
     */
    private AdRequestParams adLoader;
    /**
     * Set by onResume and cleared by onPause; a dismiss arriving while it is false also sets it,
     * so the next onResume finishes.
     */
    private boolean jumpPending = false;
    private boolean adShown = false;
    private FrameLayout splashContainer;
    private View bannerView;
    private Runnable timeoutRunnable;

    public interface SplashListener {
        void onAdShown();
        void onAdFinished();
    }

    public SplashController(Activity activity, SplashListener listener, int adContainerId) {
        this.activity = activity;
        this.listener = listener;
        adLoader = new AdRequestParams();
        adLoader.setTag("open");
    }

    public View createView() {
        View rootView = View.inflate(activity, R.layout.activity_welcome, null);
        splashContainer = rootView.findViewById(R.id.splash_container);
        bannerView = rootView.findViewById(R.id.iv_banner);
        return rootView;
    }

    public void start() {
        if (shouldShowAd()) {
            showAd();
        } else {
            scheduleJump();
        }
    }

    private boolean shouldShowAd() {
        return AppOpenAdHelper.shouldShowOpenAd();
    }

    private void showAd() {
        MediationManager.getInstance().getAdLoader("open")
                .loadSplash(activity, splashContainer, adLoader, new SplashAdCallback());

        // Recorded right after the load request, before any callback, so a failed or timed-out
        // load still counts toward the daily limit and interval.
        AppOpenAdHelper.recordOpenAdShown();
    }
    private void scheduleJump() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                jumpToMain();
            }
        };
        // Without an ad the screen stays for 1000 ms; cancelTimeout removes this pending jump if
        // called before it fires.
        ThreadUtils.getMainHandler().postDelayed(timeoutRunnable, 1 * 1000 );
    }

    /**
     * Example: the user taps the ad, the host pauses, and the ad is dismissed while paused, so
     * jumpIfPending only marks the jump pending; this resume then finishes because adShown is
     * true. Before any ad shows, resume only marks the jump pending.
     */
    public void onResume() {
        if (adShown) {
            jumpPending = true;
            jumpIfPending();
        } else {
            jumpPending = true;
        }
    }

    public void onPause() {
        jumpPending = false;
    }

    /**
     * Leaves only when the host is resumed; otherwise stores the request for the next onResume.
     */
    private void jumpIfPending() {
        if (jumpPending) {
            jumpToMain();
        }else{
            jumpPending = true;
        }
    }

    public void cancelTimeout() {
        if (timeoutRunnable != null) {
            ThreadUtils.getMainHandler().removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    private void jumpToMain() {
        listener.onAdFinished();
    }

    private void showBanner() {
        if (bannerView != null) {
            bannerView.setVisibility(View.VISIBLE);
        }
    }

    class SplashAdCallback implements SplashAdListener {
        @Override
        public void onAdFailed() {
            jumpToMain();
        }

        @Override
        public void onAdShow() {
            adShown = true;
            showBanner();
            listener.onAdShown();
        }

        @Override
        public void onAdSkip() {
            jumpToMain();
        }

        @Override
        public void onAdDismiss() {
            // Dismiss goes through the pending check, unlike fail, skip and timeout, which leave
            // immediately.
            jumpIfPending();
        }

        @Override
        public void onAdClick() {

        }

        @Override
        public void onAdTimeout() {
            jumpToMain();
        }
    }
}
