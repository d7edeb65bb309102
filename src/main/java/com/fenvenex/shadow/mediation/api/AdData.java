package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.source.AdImage;
import com.fenvenex.shadow.mediation.source.LoadRecord;

import java.util.List;
import java.util.Map;

/**
 * Data to show an ad.
 */
public interface AdData {

    String getTitle();

    String getDescription();

    String getIconUrl();

    int getStyleType();

    String getAppName();

    String getPackageName();

    String getDownloadUrl();

    String getVideoUrl();

    String getLandingUrl();

    List<AdImage> getItems();

    default String getDeepLink() {
        return null;
    }

    /**
     * The first image's url, or null.
     */
    default String getImageUrl() {
        List<AdImage> items = getItems();
        return items == null || items.isEmpty() ? null : items.get(0).getUrl();
    }

    /**
     * How a click is handled; -1 when unknown.
     */
    default int getInteractionType() {
        return -1;
    }

    /**
     * 广告的来源平台
     */
    String getSourceName();

    /**
     * Original position id.
     */
    String getPosition();

    /**
     * Expired data should not be shown; how expiry is worked out is up to the implementation.
     */
    boolean isExpired();

    int getPriority();

    Map<String, String> getExtras();

    LoadRecord getLoadRecord();

    /**
     * Record that the ad is shown.
     */
    void markShown();

    /**
     * Show count of an ad.
     */
    int getShowCount();
}
