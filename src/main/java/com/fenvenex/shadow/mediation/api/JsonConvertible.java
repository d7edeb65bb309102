package com.fenvenex.shadow.mediation.api;

import org.json.JSONObject;

/**
 * Support the convertion between the object and the JSON.
 */
public interface JsonConvertible {
    /**
     * Load data from the JSON.
     */
    void fromJson(JSONObject obj);

    /**
     * Turn the object into a JSON.
     */
    JSONObject toJson();

    /**
     * Timestamp of the object.
     */
    long getTimestamp();
}
