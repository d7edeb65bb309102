/*
 * Each click is reported to TrackMethodHook, then handed to ConnectUsDialog.onCancelClick, which
 * simply dismisses that dialog.
 */
package com.renrefen.megatron.common.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class ConnectUsCancelClickListener implements View.OnClickListener {

    private final ConnectUsDialog dialog;

    ConnectUsCancelClickListener(ConnectUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        dialog.onCancelClick(v);
    }
}
