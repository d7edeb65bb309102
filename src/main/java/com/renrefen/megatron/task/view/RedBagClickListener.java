/*
 * Forwards withdraw-button clicks to RedBagActivity.wrapWithSwipeLayout after passing the view to
 * the TrackMethodHook click hook.
 */
package com.renrefen.megatron.task.view;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

/**
 * 提现按钮的点击监听器.
 */
final class RedBagClickListener implements View.OnClickListener {

    private final RedBagActivity activity;

    /**
     * 构造器.
     */
    RedBagClickListener(RedBagActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        activity.wrapWithSwipeLayout(v);
    }

}
