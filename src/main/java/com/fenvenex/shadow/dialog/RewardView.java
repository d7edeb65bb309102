/*
 * Calls are made in this order: setRewardInfo, setStyle and setCloseListener, then showAd. showAd
 * receives null when no ad is available.
 */
package com.fenvenex.shadow.dialog;

import com.fenvenex.shadow.mediation.source.AdSource;

/**
 * A reward dialog: fill it, then showAd shows it, with the ad when one is given.
 */
public interface RewardView {
    void setRewardInfo(RewardInfo info);

    void setStyle(int rewardType, int style);

    void setCloseListener(RewardCloseListener listener);

    void showAd(AdSource adSource);

    void show();

    void dismiss();
}
