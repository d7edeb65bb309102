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
    void onError(RewardVideoError error);

    void onStateChanged(StateFlag flag);
}
