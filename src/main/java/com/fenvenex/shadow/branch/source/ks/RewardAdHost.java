package com.fenvenex.shadow.branch.source.ks;

import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * The ad info of a Kuaishou reward video, as KsRewardVideoAdMapper copies it out.
 */
public class RewardAdHost {

    public static AdInfo extractAdInfo(KsRewardVideoAd ad) {
        return KsRewardVideoAdMapper.convert(ad);
    }
}
