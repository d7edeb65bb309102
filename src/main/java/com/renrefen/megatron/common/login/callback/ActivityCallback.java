/*
 * Turns the base callback's two entry points into a failure chain and a success chain, ending in
 * onLoginError and onLoginSuccess, which both do nothing by default.
 */
package com.renrefen.megatron.common.login.callback;

import android.app.Activity;

/**
 * Login result callback kept by LoginCallbackManager: the one-argument call is the failed or
 * cancelled login, the three-argument call (activity, uid or type, token or source) the success.
 * Callers name the pair differently; each name hands on to the next, so whichever pair a caller
 * overrides is the one called.
 */
public abstract class ActivityCallback extends com.renrefen.megatron.common.activitycallback.ActivityCallback {

    @Override
    public void onActivityCreate(Activity activity) {
        // Example: a subclass that overrides only onError gets this call through onCallback,
        // onCancel and onSuccess. One that overrides onCancel instead stops it there unless it
        // calls super.
        onCallback(activity);
    }

    @Override
    public void onActivityEvent(Activity activity, String action, String from) {
        onCallback(activity, action, from);
    }

    public void onCallback(Activity activity) {
        onCancel(activity);
    }

    public void onCancel(Activity activity) {
        onSuccess(activity);
    }

    public void onSuccess(Activity activity) {
        onError(activity);
    }

    public void onError(Activity activity) {
        onLoginError(activity);
    }

    /**
     * End of the one-argument chain; it is empty, so nothing happens unless some method along the
     * chain is overridden.
     */
    public void onLoginError(Activity activity) {
    }

    public void onCallback(Activity activity, String action, String from) {
        onSuccess(activity, action, from);
    }

    public void onSuccess(Activity activity, String action, String from) {
        onFinish(activity, action, from);
    }

    public void onFinish(Activity activity, String action, String from) {
        onLoginSuccess(activity, action, from);
    }

    /**
     * End of the three-argument chain; it is empty, so nothing happens unless some method along
     * the chain is overridden.
     */
    public void onLoginSuccess(Activity activity, String action, String from) {
    }
}
