/*
 * Host values the SDK reads from the app. Only the ten methods without a default must be
 * implemented. The defaults return null or an empty salt, or fall back to other values: getQid
 * returns the channel and getAccId returns the user id.
 */
package com.fenvenex.shadow.base;

/**
 * App-side values of the SDK's host: channel, version, user and device ids, and the like.
 */
public interface BaseInfo {
    String getChannel();

    String getVersion();

    String getUserId();

    String getDeviceId();

    String getDefaultCode();

    String getExtra();

    String getToken();

    String getRegion();

    String getTag();

    String getSource();

    /**
     * Salt put in front of a position id before it is hashed into a slot key.
     */
    default String getSalt() {
        return "";
    }

    /**
     * The app type id sent with reports.
     */
    default String getTypeId() {
        return null;
    }

    default String getUserFlag() {
        return null;
    }

    default String getQid() {
        // Defaults to the channel unless overridden.
        return getChannel();
    }

    default String getAccId() {
        // Defaults to the user id unless overridden.
        return getUserId();
    }

    default String getAaid() {
        return null;
    }

    default String getOaid() {
        return null;
    }

    default String getSoftName() {
        return null;
    }

    default String getSoftType() {
        return null;
    }
}
