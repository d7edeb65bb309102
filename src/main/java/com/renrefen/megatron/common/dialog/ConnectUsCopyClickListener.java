/*
 * Each click is reported to TrackMethodHook, then handed to ConnectUsDialog.copyWechatNo, which
 * copies, toasts and dismisses.
 */
package com.renrefen.megatron.common.dialog;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class ConnectUsCopyClickListener implements View.OnClickListener {

    private final ConnectUsDialog dialog;

    ConnectUsCopyClickListener(ConnectUsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        dialog.copyWechatNo(v);
    }
}
