package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.StateFlag;

/**
 * 激励视频的状态回调。
 */
public interface RewardVideoListener {

    /**
     * Failures come through here, separate from the state changes reported by onStateChanged.
     */
    default void onError(RewardVideoError error) {
        onFail(error);
    }

    /**
     * The same as onError.
     */
    default void onFail(RewardVideoError error) {
    }

    /**
     * The end state of the video (enabled: rewarded). Listeners name it onStateChanged,
     * onComplete, onReward, onLoad, onResult or onSuccess; an implementation overrides one.
     */
    default void onStateChanged(StateFlag flag) {
        onComplete(flag);
    }

    default void onComplete(StateFlag flag) {
        onReward(flag);
    }

    default void onReward(StateFlag flag) {
        onLoad(flag);
    }

    default void onLoad(StateFlag flag) {
        onResult(flag);
    }

    default void onResult(StateFlag flag) {
        onSuccess(flag);
    }

    default void onSuccess(StateFlag flag) {
    }

    /**
     * The video was closed in the given state; the same as onStateChanged.
     */
    default void onClose(StateFlag flag) {
        onStateChanged(flag);
    }
}
