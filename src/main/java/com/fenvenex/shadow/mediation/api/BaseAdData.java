/*
 * Gives the network sources a base for AdData that fixes most answers to constants. It keeps only
 * two pieces of state: a mutable extras map and a show counter.
 */
package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.LoadRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * The parts of {@link AdData} that the network sources' ad data share: no original position, never
 * expired, no priority or load record, no extras, and a count of the times it was shown.
 */
public abstract class BaseAdData implements AdData {

    /**
     * getExtras returns this map itself, so callers that add to the result change this instance's
     * extras.
     */
    private final Map<String, String> extras = new HashMap<>();
    private int showCount;

    @Override
    public String getPosition() {
        return null;
    }

    @Override
    public boolean isExpired() {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public Map<String, String> getExtras() {
        return extras;
    }

    @Override
    public LoadRecord getLoadRecord() {
        return null;
    }

    @Override
    public void markShown() {
        // Not synchronized, so the count stays exact only when markShown is called from one thread
        // at a time.
        showCount++;
    }

    @Override
    public int getShowCount() {
        return showCount;
    }
}
