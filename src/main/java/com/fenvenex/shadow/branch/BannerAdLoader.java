/*
 * Loads one banner ad for a host activity through MediationManager and passes pause events to it.
 * loadBanner records lastStartTime before it sends the request, and onPause records lastPauseTime.
 * The load callback takes the ad only if the activity is still alive and no pause has been
 * recorded since the request started, so a banner that arrives after the screen paused is dropped.
 */
package com.fenvenex.shadow.branch;

import android.app.Activity;
import android.os.Build;
import android.os.SystemClock;

import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.source.ActivityAdSource;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

public class BannerAdLoader {

    private ActivityAdSource bannerAd; // 广告
    private Activity activity;
    /**
     * Both times come from SystemClock.elapsedRealtime, which is monotonic, so a change to the
     * wall clock cannot reorder them.
     */
    private long lastStartTime, lastPauseTime;// 记录上一次activity生命周期的时间

    public BannerAdLoader(Activity activity) {
        this.activity = activity;
    }

    public void loadBanner() {
        // isDestroyed exists only from API 17, so the version check must come before that call.
        if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return;
        }
        lastStartTime = SystemClock.elapsedRealtime();
        AdRequestParams params = new AdRequestParams();
        params.setTag("bannernd");
        params.setTag("bannernd");
        MediationManager.getInstance().loadAd("bannernd", params, new FilterCallback<ActivityAdSource>() {
            @Override
            public boolean onLoaded(ActivityAdSource adSource) {
                if (activity == null || activity.isFinishing() || Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    return false;
                }
                //如果在onResume之前 忽略本次加载回调
                if (lastStartTime <= lastPauseTime) {
                    // Example: start at 1000 and pause at 1500 gives 1000 <= 1500, so the ad is
                    // rejected. A later loadBanner at 2000 makes the start time newer again.
                    return false;
                }
                // Only an accepted ad is stored, so onPause forwards only to a banner that was
                // shown.
                bannerAd = adSource;
                bannerAd.onActivityResume(activity);
                return true;
            }

            @Override
            public void onFailed(LoadMaterialError e) {

            }
        });
    }

    public void onPause() {
        try {
            // Any exception here, including one from a null activity, is swallowed, so pausing
            // never throws into the lifecycle.
            if(!activity.isFinishing() && !(Build.VERSION.SDK_INT >= 17 && activity.isDestroyed())) {
                lastPauseTime = SystemClock.elapsedRealtime();
                if (bannerAd != null) {
                    bannerAd.onActivityPause();
                }
            }
        } catch (Exception e) {

        }
    }

}
