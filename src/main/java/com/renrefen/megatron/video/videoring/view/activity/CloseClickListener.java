/*
 * Forwards a click on the close button to RingVideoActivity.onCloseClick, after first passing the
 * view to TrackMethodHook.onClick.
 */
package com.renrefen.megatron.video.videoring.view.activity;

import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

final class CloseClickListener implements View.OnClickListener {
  private final RingVideoActivity activity;

  CloseClickListener(RingVideoActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    TrackMethodHook.onClick(v);
    activity.onCloseClick(v);
  }
}
