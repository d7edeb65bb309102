/*
 * Presents one KS reward video and reports its outcome to a RewardVideoListener. show stores the
 * listener in the static pendingCallback, then installs an SDK interaction listener. That listener
 * relays click, show and close to the event listener and, on close, reports enabled or disabled
 * depending on whether callback c ran. A single process-wide activity observer, registered by the
 * first constructed source, handles a pending listener with no reported close. When an activity
 * with simple name KSRewardVideoActivity is destroyed while pendingCallback is set, it reports
 * using SdkContext.isRewardGranted.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.app.Activity;

import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.fenvenex.shadow.base.ActivityObserver;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.lifecycle.ActivityLifecycleCallback;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.NativeAdSource;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;

public class KsRewardVideoAdSource extends NativeAdSource {
    private KsRewardVideoAd rewardVideoAd;
    /**
     * Shared by all instances, so a second show before the first finishes replaces the earlier
     * listener; cleared after a close is reported.
     */
    private static RewardVideoListener pendingCallback;
    // 快手激励视频页关闭时，若回调尚未结束则补发结果
    private static final ActivityObserver activityCallback = new ActivityLifecycleCallback() {
        @Override
        public void onActivityDestroyed(final Activity activity) {
            // Only the simple class name is compared, so any destroyed activity with that name
            // triggers the check.
            if ("KSRewardVideoActivity".equals(activity.getClass().getSimpleName())) {
                if (pendingCallback != null) {
                    final RewardVideoListener callback = pendingCallback;
                    if (callback != null) {
                        // The outcome comes from SdkContext.isRewardGranted, because this static
                        // observer cannot see the per-show rewarded flag.
                        callback.onComplete(new StateFlag(SdkContext.get().isRewardGranted() ? StateFlag.STATE_ENABLED : StateFlag.STATE_DISABLED));
                    }
                }
                // Cleared whenever such an activity is destroyed, so at most one completion comes
                // from this path per pending listener.
                pendingCallback = null;
            }
        }
    };
    /**
     * Static and unsynchronized; the first constructor to run sets it and registers the observer,
     * and later instances reuse that registration.
     */
    private static boolean hookInstalled;

    public KsRewardVideoAdSource(KsRewardVideoAd rewardVideoAd) {
        super(RewardAdHost.extractAdInfo(rewardVideoAd));
        this.rewardVideoAd = rewardVideoAd;
        if (!hookInstalled) {
            hookInstalled = true;
            ActivityTracker.register(activityCallback);
        }
    }

    @Override
    public int getMaterialType() {
        return 5;
    }

    /**
     * A no-op, matching isDownloadAd returning false.
     */
    @Override
    public void addDownloadObserver(PlaybackControl playbackControl) {

    }

    @Override
    public boolean isDownloadAd() {
        return false;
    }

    @Override
    public void show(Activity activity, final RewardVideoListener callback) {
        // Stored before the SDK listener is set, so the destroy observer can still report if the
        // SDK never calls close.
        pendingCallback = callback;
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {

            // False until the reward is granted, so an early close reports state 2.
            boolean rewarded = false;

            @Override
            public void a() {
                MaterialEventListener watcher = getEventListener();
                if (watcher != null) {
                    watcher.onAdClick();
                }
            }

            @Override
            public void b() {
                // Close is relayed first; then the result is reported with the rewarded flag, so a
                // close before c reports the disabled state.
                MaterialEventListener watcher = getEventListener();
                if (watcher != null) {
                    watcher.onAdClose();
                }
                if (callback != null) {
                    StateFlag flag = new StateFlag(rewarded ? StateFlag.STATE_ENABLED
                            : StateFlag.STATE_DISABLED);
                    callback.onComplete(flag);
                }
                // Clearing after reporting makes a later destroy of the video activity skip
                // reporting a second time.
                pendingCallback = null;
            }

            @Override
            public void c() {
                rewarded = true;
            }

            @Override
            public void d() {
                MaterialEventListener watcher = getEventListener();
                if (watcher != null) {
                    watcher.onAdShow();
                }
            }

            @Override
            public void a(int i, int i1) {
                // An SDK error reports onAdError and RewardVideoError 1, but pendingCallback stays
                // set, so a later destroy of the video activity can still call onComplete.
                MaterialEventListener watcher = getEventListener();
                if (watcher != null) {
                    watcher.onAdError();
                }
                if (callback != null) {
                    RewardVideoError error = new RewardVideoError(1,
                            "callback error");
                    callback.onError(error);
                }
            }

            @Override
            public void e() {

            }
        });
        // The listener is set before the show call, so events from the start of playback reach it;
        // null is passed as the SDK's second argument.
        rewardVideoAd.showRewardVideoAd(activity, null);
    }
}
