/*
 * Each click on the red-bag button is reported to TrackMethodHook, then passed to
 * RedBagDialog.onOpenClick, which stops the animation, dismisses and notifies.
 */
package com.renrefen.megatron.common.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class RedBagOpenClickListener implements View.OnClickListener {

    private final RedBagDialog dialog;

    RedBagOpenClickListener(RedBagDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        dialog.onOpenClick(v);
    }
}
