package com.fenvenex.shadow.mediation.channel;

/**
 * Decides which loaded ads are left out of the show, click and reward reports.
 */
public interface EventLogger {
    /**
     * A true result keeps the ad with these four ids out of reporting. AdFilter's default always
     * answers false.
     */
    boolean isFiltered(String platform, String appId, String positionId, String slotId);
}
