/*
 * Click listener that sends each tap to the tracking hook first and then to
 * FloatTimerManager.onFloatClick.
 */
package com.renrefen.megatron.floattimer;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class FloatTimerClickListener implements View.OnClickListener {

    private final FloatTimerManager manager;

    FloatTimerClickListener(FloatTimerManager floatTimerManager) {
        manager = floatTimerManager;
    }

    @Override
    public void onClick(View view) {
        TrackMethodHook.onClick(view);
        manager.onFloatClick(view);
    }
}
