/*
 * Holds the listeners and the reward flag for one reward video and translates the loader's SDK
 * events. Show and click go to the material event listener, and a reward sets the flag. Close and
 * errors go to the video listener. When either listener is null, its events are dropped.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.RewardVideoListener;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;

public class GdtRewardVideoCallbacks {
    private RewardVideoListener videoListener;
    private MaterialEventListener adListener;
    /**
     * Never reset, so once it is set every later close reports STATE_ENABLED.
     */
    private boolean rewarded;

    public void onShow() {
        if(adListener != null) {
            adListener.onExposed();
        }
    }

    public void onClick() {
        if(adListener != null) {
            adListener.onClicked();
        }
    }

    public void onReward() {
        rewarded = true;
    }

    /**
     * Close reaches only the video listener, as StateFlag 1 once the reward was granted and 2
     * before, and sends no material close event.
     */
    public void onClose() {
        if(videoListener != null) {
            StateFlag stateFlag = new StateFlag(rewarded ? StateFlag.STATE_ENABLED : StateFlag.STATE_DISABLED);
            videoListener.onStateChanged(stateFlag);
        }
    }

    /**
     * Only errors after delivery arrive here; GdtRewardVideoLoader sends errors that happen
     * earlier to its MaterialCallback instead.
     */
    public void onError(int code, String msg) {
        if(videoListener != null) {
            RewardVideoError error = new RewardVideoError(code, msg);
            videoListener.onError(error);
        }
    }

    public void setVideoListener(RewardVideoListener videoListener) {
        this.videoListener = videoListener;
    }

    public void setAdListener(MaterialEventListener adListener) {
        this.adListener = adListener;
    }
}
