/*
 * Reads a stored consent flag and then hands the screen to a SplashController, whose listener
 * callbacks decide where the app goes next. onCreate always builds the splash view first, so the
 * dialog appears on top of it. start() runs right away when consent is already stored, or from the
 * dialog's agree handler. A refusal finishes the activity without ever starting the splash. Pauses
 * and resumes are forwarded to the controller, and onAdFinished is the only route to MainActivity.
 */
package com.renrefen.megatron.startup;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvenex.shadow.branch.splash.SplashController;
import com.pelraria.business.PrefKeys;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.dialog.PrivacyPolicyDialog;
import com.renrefen.megatron.global.OpenAdLoader;
import com.renrefen.megatron.main.view.MainActivity;

/**
 * The launch screen: the privacy dialog on first start, then the splash (open ad or a second's
 * wait) before the main screen.
 */
public class WelcomeActivity extends Activity implements SplashController.SplashListener {

    /**
     * Created in onCreate before anything else, so start, onResume and onPause can rely on it
     * being set.
     */
    private SplashController splashController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        splashController = new SplashController(this, this, R.id.splash_container);
        setContentView(splashController.createView());
        // The flag defaults to false, so a first launch shows the dialog.
        if (CacheHelper.getBoolean(PrefKeys.BDD_PRIVACY_POLICY_KEY, false)) {
            start();
            return;
        }
        final PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(this, R.style.PromptDialog);
        dialog.setListener(new PrivacyPolicyDialog.OnAgreementListener() {
            @Override
            public void onAgree() {
                CacheHelper.putBoolean(PrefKeys.BDD_PRIVACY_POLICY_KEY, true);
                dialog.dismiss();
                start();
            }

            @Override
            public void onDisagree() {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    private void start() {
        // Only start() requests the open-ad config, so it never loads before consent is given.
        OpenAdLoader.INSTANCE.loadOpenAdConfig();
        splashController.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        splashController.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        splashController.onPause();
    }

    @Override
    public void onAdShown() {
    }

    @Override
    public void onAdFinished() {
        // Finishing after launching MainActivity takes the launch screen off the back stack.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
