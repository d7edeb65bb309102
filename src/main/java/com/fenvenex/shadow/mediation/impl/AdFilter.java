/*
 * Adds a per-position allow check by style type, sdk type and channel on top of EventLogger.
 */
package com.fenvenex.shadow.mediation.impl;

import com.fenvenex.shadow.mediation.channel.EventLogger;

/**
 * Which platforms (style types) may serve a position. It keeps no ad out of the reports.
 */
public interface AdFilter extends EventLogger {

    boolean isAllowed(String positionId, int styleType, int sdkType, String channelId);

    @Override
    default boolean isFiltered(String platform, String appId, String positionId, String slotId) {
        return false;
    }
}
