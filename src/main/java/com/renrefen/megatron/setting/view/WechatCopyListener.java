/*
 * Click listener that records the click with TrackMethodHook, then asks the given AboutUsActivity
 * to copy its WeChat number.
 */
package com.renrefen.megatron.setting.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class WechatCopyListener implements View.OnClickListener {
    private final AboutUsActivity activity;

    WechatCopyListener(AboutUsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        activity.copyWechatNo(view);
    }
}
