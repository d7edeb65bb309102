/*
 * Gives the mediation an AdData for a GDT reward video that carries only kind 5, built by
 * GdtNativeWrapper.kind.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.fenvenex.shadow.mediation.api.AdData;

/**
 * The mediation's view of a GDT reward video, of which the SDK tells nothing but its kind.
 */
public class GdtRewardVideoWrapper {

    public static AdData wrap(RewardVideoAD ad) {
        return GdtNativeWrapper.kind(5);
    }
}
