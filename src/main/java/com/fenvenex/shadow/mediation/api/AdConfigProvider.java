/*
 * Translates the ad plan's positions and platform codes into the keys the SDK uses for lookup.
 * getSlotKey and getAdsType add nothing of their own: each passes its arguments straight to
 * hashKey or toAdType.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * Maps positions and platform codes of the ad plan to the SDK's keys.
 */
public interface AdConfigProvider {

    /**
     * The ads type (platform) of a plan item's ad code; -1 when unknown.
     */
    int toAdType(String adPlatform, String adCode);

    /**
     * The key of a position in the polled plan; null when none.
     */
    String hashKey(String content);

    default String getSlotKey(String position) {
        return hashKey(position);
    }

    default int getAdsType(String position, String adCode) {
        return toAdType(position, adCode);
    }
}
