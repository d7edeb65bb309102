/*
 * Wraps an XM reward ad as a RewardVideoSource with material type 5. show passes the SDK a fresh
 * EventReporter.Callback that forwards show, click, close and video-complete events to the current
 * MaterialEventListener and, on close, tells the RewardVideoListener through a StateFlag whether
 * the reward was earned. registerPlaybackControl also attaches one EventBridge so the SDK's
 * playback events reach the registered PlaybackControl objects.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.LoadRecord;
import com.fenvenex.shadow.mediation.source.RewardVideoSource;
import com.fenvenex.shadow.mediation.source.StateFlag;
import com.fenvenex.xm.XmRewardAd;
import com.fenvenex.xm.event.EventBridge;
import com.fenvenex.xm.report.EventReporter;

public class DrawAdSource extends RewardVideoSource {
    private EventBridge eventBridge;
    private XmRewardAd advert;

    public DrawAdSource(XmRewardAd advert, LoadRecord record) {
        super(DrawInfoFactory.create(advert));
        this.advert = advert;
    }

    @Override
    public void show(Activity activity, final RewardVideoListener listener) {
        EventReporter.Callback reporterCallback = new EventReporter.Callback() {
            // Lives inside one show call's callback, so a reward earned in an earlier show never
            // carries over; only onReward sets it.
            private boolean completed = false;

            @Override
            public void onShow() {
                MaterialEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onShow();
                }
            }

            @Override
            public void onClick() {
                MaterialEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onClick();
                }
            }

            // The event listener hears onClose before the RewardVideoListener gets its StateFlag;
            // a null RewardVideoListener skips only the second step.
            @Override
            public void onClose(int mode) {
                MaterialEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onClose();
                }
                if (listener != null) {
                    // a reward or close mode 1 reports state 1 (rewarded), otherwise state 2
                    StateFlag flag = new StateFlag(completed || mode == 1 ? StateFlag.STATE_ENABLED : StateFlag.STATE_DISABLED);
                    listener.onClose(flag);
                }
            }

            @Override
            public void onVideoComplete() {
                MaterialEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onVideoComplete();
                }
            }

            @Override
            public void onReward() {
                completed = true;
            }

            // Skips are not forwarded to any listener.
            @Override
            public void onSkip() {

            }
        };
        advert.show(activity, reporterCallback);
    }

    @Override
    public boolean isDownloadAd() {
        return advert.isDownloadAd();
    }

    @Override
    public void registerPlaybackControl(PlaybackControl control) {
        super.registerPlaybackControl(control);
        attachEventListener();
    }

    private void attachEventListener() {
        // The null check makes the bridge a one-time attachment: later registerPlaybackControl
        // calls reuse the first bridge.
        if (eventBridge == null) {
            eventBridge = EventBridgeFactory.createEventBridge(this);
            advert.setEventBridge(eventBridge);
        }
    }

    @Override
    public int getMaterialType() {
        return 5;
    }
}
