/*
 * Gives a tracking payload one params map plus two pairs of aliased accessors. Each pair is a
 * chain that ends in a default returning null.
 */
package com.fenvenex.shadow.mediation.report;

import java.util.Map;

/**
 * The payload of one tracking report: its params and what it is about. Payloads name the same
 * things differently (tag id or ad id, event name or tracking type); either set may be given.
 */
public interface TrackingCallback {

    Map<String, String> getParams();

    /**
     * Chains to getAdId, so a payload that overrides getAdId answers both names, while an override
     * of getTagId alone is not seen by getAdId.
     */
    default String getTagId() {
        return getAdId();
    }

    default String getAdId() {
        return null;
    }

    default void addParam(String key, String value) {
        putParam(key, value);
    }

    /**
     * Writes straight into the map getParams returns, so that map must be mutable; addParam ends
     * here too.
     */
    default void putParam(String key, String value) {
        getParams().put(key, value);
    }

    default String getEventName() {
        // Chains to getTrackingType the same way getTagId chains to getAdId, so overriding
        // getTrackingType answers both names.
        return getTrackingType();
    }

    default String getTrackingType() {
        return null;
    }
}
