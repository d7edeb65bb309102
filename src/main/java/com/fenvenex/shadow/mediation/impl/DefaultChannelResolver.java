/*
 * Maps the style type alone to a fixed channel name string; positionId, adCode and type are
 * ignored.
 */
package com.fenvenex.shadow.mediation.impl;

/**
 * Default mapping from the style type to the channel name.
 */
public class DefaultChannelResolver implements ChannelNameResolver {

    @Override
    public String getChannelName(String positionId, int styleType, int adCode, int type) {
        if (styleType == 1) {
            return "xmdsp";
        } else if (styleType == 4) {
            return "unionapi";
        } else if (styleType == 2) {
            return "toutiaosdk";
        } else if (styleType == 3) {
            return "gdtsdk";
        } else if (styleType == 6) {
            return "kuaishousdk";
        } else {
            // Any style not matched above, such as 5 or -1, falls back to this name.
            return "hdbottom";
        }
    }
}
