package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.polling.PlanBuilder;

/**
 * Resolve the player of a position.
 */
public interface ChannelResolver {
    /**
     * Create a player for the 'positionId' and 'adType'.
     *
     * @param positionId The id of the position.
     * @param adType     The type of the ad.
     * @return The player.
     */
    PlanBuilder getPlayer(String positionId, int adType);
}
