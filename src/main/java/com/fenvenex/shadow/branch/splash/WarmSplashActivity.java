/*
 * Shows the mediation's "open" ad in a bare full-screen FrameLayout, tagging the request with
 * "open". The activity closes itself, without a transition, when the ad is skipped, dismissed,
 * missing or times out. A show or a click changes nothing.
 */
package com.fenvenex.shadow.branch.splash;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.AdDisplayer;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.ShowCallback;
import com.fenvenex.shadow.mediation.loader.AdLoader;
import com.fenvenex.shadow.mediation.source.AdRequestParams;

/**
 * The open ad shown over the app when it returns from the background; finishes when the ad ends
 * or when there is none.
 */
public class WarmSplashActivity extends Activity implements ShowCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        AdLoader loader = MediationManager.getInstance();
        AdDisplayer displayer = loader == null ? null : loader.getDisplayer("open");
        // With no MediationManager or no "open" displayer, the activity finishes at once and
        // nothing is requested.
        if (displayer == null) {
            finish();
            return;
        }
        AdRequestParams params = new AdRequestParams();
        params.setTag("open");
        displayer.show(this, container, params, this);
    }

    private void close() {
        // The close is posted to the UI thread, so an ad callback may call it from any thread.
        // isFinishing stops a second finish when several end callbacks arrive.
        // overridePendingTransition(0, 0) removes the exit animation.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            }
        });
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdSkipped() {
        close();
    }

    @Override
    public void onAdDismissed() {
        close();
    }

    @Override
    public void onNoAd() {
        close();
    }

    @Override
    public void onTimeout() {
        close();
    }
}
