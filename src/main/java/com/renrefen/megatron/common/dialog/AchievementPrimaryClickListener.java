/*
 * Click listener tied to one AchievementDialog: each click is first reported to TrackMethodHook,
 * then passed to the dialog's onGiveUpClick handler.
 */
package com.renrefen.megatron.common.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class AchievementPrimaryClickListener implements View.OnClickListener {

    private final AchievementDialog dialog;

    AchievementPrimaryClickListener(AchievementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        dialog.onGiveUpClick(v);
    }
}
