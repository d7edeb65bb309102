/*
 * Callbacks of a reward ad load: failure with a code, or ad ready.
 */
package com.fenvenex.xm.listener;

import com.fenvenex.xm.XmRewardAd;

public interface RewardAdListener {
    void onError(int code, String message);

    void onAdLoaded(XmRewardAd ad);
}
