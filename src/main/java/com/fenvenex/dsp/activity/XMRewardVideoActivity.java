/*
 * Plays a reward video full screen from an ad handed over through the static setPendingVideo,
 * using the same hand-off as the landing page: onCreate takes the ad once, and it is cleared after
 * 3000 ms. onPause records whether the video was playing or loading and pauses it, and onResume
 * resumes it if so and not completed. The isPaused flag is also checked when playback starts, so a
 * start that arrives while the activity is paused is paused at once. The back key is ignored, and
 * each touch-down writes its position and the view size into the ad's track info.
 */
package com.fenvenex.dsp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.fenvenex.dsp.R;
import com.fenvenex.dsp.ad.AdHelper;
import com.fenvenex.dsp.reward.RewardVideoAd;
import com.fenvenex.dsp.reward.RewardVideoPlayer;
import com.fenvenex.dsp.TouchInfo;

public class XMRewardVideoActivity extends Activity {

  private RewardVideoPlayer player;

  /**
   * isPaused is true from onPause until onResume; wasPlaying is set only in onPause.
   */
  private boolean isPaused;
  private boolean wasPlaying;

  private RewardVideoAd adData;

  private View contentView;

  private TouchInfo touchInfo;

  @Override
  public void onBackPressed() {
    //屏蔽回退键
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    inflateLayout();
    initPlayer();
  }

  private void inflateLayout() {
    // Kept in a field so the player and the touch handler can read the view and its size.
    contentView = LayoutInflater.from(this).inflate(R.layout.xm_activity_incentive, null);
    setContentView(contentView);
  }

  private void initPlayer() {
    // With no pending ad the activity finishes; player stays null, which onPause and onDestroy
    // check.
    if (pendingVideo == null) {
      finish();
      return;
    }
    adData = pendingVideo;
    pendingVideo = null;
    player = new RewardVideoPlayer(this, contentView, adData);
    player.setListener(new RewardVideoPlayer.RewardVideoPlayerListener() {
      @Override
      public void onPlayStart() {
        // Loading can finish after onPause, so a start that arrives in the background is paused
        // here.
        if (isPaused) {
          player.pause();
        }
      }
    });
  }

  @Override
  public void onResume() {
    super.onResume();
    if (wasPlaying) {
      if (player != null && !player.isCompleted()) {
        player.resume();
      }
    }
    isPaused = false;
  }

  @Override
  public void onPause() {
    super.onPause();

    if (player == null) {
      return;
    }

    if (player.isPlaying()) {
      player.pause();
      wasPlaying = true;
    } else if (player.isLoading()) {
      wasPlaying = true;
    } else {
      wasPlaying = false;
    }
    isPaused = true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (player != null) {
      player.release();
    }
  }


  private static RewardVideoAd pendingVideo;

  public static void setPendingVideo(RewardVideoAd ad) {
    pendingVideo = ad;

    AdHelper.postDelayed(new Runnable() {
      @Override
      public void run() {
        pendingVideo = null;
      }
    }, 3000);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    if (adData == null) {
      return super.dispatchTouchEvent(ev);
    }
    // Only ACTION_DOWN is recorded. The up coordinates are set equal to the down point, and the
    // single TouchInfo is reused. The event still goes to super.
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      if (touchInfo == null) {
        touchInfo = new TouchInfo();
      }
      touchInfo.width = contentView.getWidth();
      touchInfo.height = contentView.getHeight();
      touchInfo.downX = (int) ev.getX();
      touchInfo.downY = (int) ev.getY();
      touchInfo.upX = touchInfo.downX;
      touchInfo.upY = touchInfo.downY;
      adData.getTrackInfo().touchInfo = touchInfo;
    }
    return super.dispatchTouchEvent(ev);
  }
}
