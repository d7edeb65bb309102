/*
 * Tracks one loaded ad after its source returns it: the load record it came from, the listener for
 * its events, a load count and whether it has been used. Most default methods are aliases.
 * setListenerAdapter and setInteractionListener both reach setEventListener, setLoadRecord reaches
 * setMaterial, and the two setListener overloads reach addExposureListener or setReportTracker. An
 * implementer therefore supplies only the abstract methods, and every alias follows.
 */
package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.display.view.AdvInfoHost;
import com.fenvenex.shadow.mediation.report.ShowReportTracker;
import com.fenvenex.shadow.mediation.source.AdImage;
import com.fenvenex.shadow.mediation.source.LoadRecord;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Book-keeping of a loaded ad: its load record, listeners, counts and state.
 */
public interface AdInfo2 {

    String getDescription();

    String getPackageName();

    String getSourceName();

    MaterialEventListener getEventProxy();

    int getPriority();

    int getLoadCount();

    void recordLoad();

    boolean isUsed();

    LoadRecord getLoadRecord();

    void addExposureListener(PlaybackControl listener);

    void removeExposureListener(PlaybackControl listener);

    Map<String, String> getExtraParams();

    /**
     * True when the ad only lives as long as getActivity().
     */
    boolean isActivityBound();

    /**
     * The platform's material type.
     */
    int getAdType();

    /**
     * Whether show, click and reward get reported through a ShowReportTracker.
     */
    default boolean needsShowTracking() {
        // Defaults to true, so an ad is tracked unless its implementation overrides this to answer
        // false.
        return true;
    }

    default List<AdImage> getSubItems() {
        // An immutable empty list rather than null, so callers can iterate without a null check
        // but cannot add to the default result.
        return Collections.emptyList();
    }

    /**
     * Hooks the ad's download state to the info bar; nothing for an ad that has none.
     */
    default void bindInfoBar(AdvInfoHost infoBar) {
    }

    void setMaterial(LoadRecord record);

    void setEventListener(MaterialEventListener listener);

    default void setListenerAdapter(MaterialEventListener listener) {
        setEventListener(listener);
    }

    default void setInteractionListener(MaterialEventListener listener) {
        setEventListener(listener);
    }

    void setReportTracker(ShowReportTracker tracker);

    default void setLoadRecord(LoadRecord record) {
        setMaterial(record);
    }

    /**
     * Registers a player state listener of the shown ad.
     */
    default void setListener(PlaybackControl listener) {
        // Overload resolution picks this method for a PlaybackControl argument and the next one
        // for a ShowReportTracker. A bare null argument would be ambiguous between them.
        addExposureListener(listener);
    }

    default void setListener(ShowReportTracker tracker) {
        setReportTracker(tracker);
    }

    /**
     * A video ad (material type 5).
     */
    default boolean isVideo() {
        // Only exactly 5 counts as video; any other material type, including an unknown one,
        // answers false.
        return getAdType() == 5;
    }
}
