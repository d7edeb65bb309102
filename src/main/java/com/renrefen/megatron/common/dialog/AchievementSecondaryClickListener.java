/*
 * Click listener tied to one AchievementDialog: each click is first reported to TrackMethodHook,
 * then passed to the dialog's onRewardClick handler.
 */
package com.renrefen.megatron.common.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class AchievementSecondaryClickListener implements View.OnClickListener {

    private final AchievementDialog dialog;

    AchievementSecondaryClickListener(AchievementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        dialog.onRewardClick(v);
    }
}
