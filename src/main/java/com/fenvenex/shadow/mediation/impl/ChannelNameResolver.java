/*
 * Maps a position, style type, code and type to a channel name.
 */
package com.fenvenex.shadow.mediation.impl;

public interface ChannelNameResolver {
    String getChannelName(String positionId, int styleType, int adCode, int type);
}
