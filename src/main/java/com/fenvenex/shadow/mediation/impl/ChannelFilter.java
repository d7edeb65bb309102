/*
 * Decides by style type alone whether an ad is allowed, ignoring position, SDK type and channel.
 * Styles 2, 3, 5 and 6 are rejected.
 */
package com.fenvenex.shadow.mediation.impl;

public class ChannelFilter implements AdFilter {

    @Override
    public boolean isAllowed(String positionId, int styleType, int sdkType, String channelId) {
        if (styleType == 3) {
            return false;
        } else if (styleType == 2) {
            return false;
        } else if (styleType == 5) {
            return false;
        } else if (styleType == 6) {
            return false;
        } else {
            // For example, style 1 or 4 reaches here and is allowed.
            return true;
        }
    }
}
