/*
 * Listener for the login guide button: it passes each click to TrackMethodHook.onClick, then to
 * MainActivity.onLoginGuideClick, which calls the presenter's openCenter and reports the click.
 */
package com.renrefen.megatron.main.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class LoginGuideClickListener implements View.OnClickListener {

    private final MainActivity activity;

    LoginGuideClickListener(final MainActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    @Override
    public void onClick(final View v) {
        TrackMethodHook.onClick(v);
        activity.onLoginGuideClick(v);
    }
}
