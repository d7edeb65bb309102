package com.renrefen.megatron.main.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

/**
 * Forwards clicks to MainActivity.onWithdrawGuideClick after reporting them to the tracker hook.
 */
final class WithdrawGuideClickListener implements View.OnClickListener {

    private final MainActivity activity;

    WithdrawGuideClickListener(final MainActivity fragmentActivity) {
        this.activity = fragmentActivity;
    }

    @Override
    public void onClick(final View v) {
        TrackMethodHook.onClick(v);
        activity.onWithdrawGuideClick(v);
    }
}
