/*
 * Base for native materials, which are shown through NativeAdLoader with a RewardVideoListener,
 * exposing the AdData given at construction. The text getters fall back to null, and
 * getInteractionType to -1, when that AdData is null; getImages turns the AdData's image URL into
 * a list.
 */
package com.fenvenex.shadow.mediation.source;

import android.text.TextUtils;

import com.fenvenex.shadow.mediation.api.AdData;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdSource extends BaseMaterial
        implements NativeAdLoader {
    /**
     * Set once in the constructor and read by every getter below.
     */
    private AdData adData;

    public NativeAdSource(AdData adData) {
        this.adData = adData;
    }

    @Override
    public String getAdTitle() {
        return adData != null ? adData.getTitle() : null;
    }

    @Override
    public String getAppName() {
        return adData != null ? adData.getAppName() : null;
    }

    @Override
    public String getSourceName() {
        return adData != null ? adData.getSourceName() : null;
    }

    @Override
    public String getAdDescription() {
        return adData != null ? adData.getDescription() : null;
    }

    @Override
    public String getIconUrl() {
        return adData != null ? adData.getIconUrl() : null;
    }

    @Override
    public String getDeepLink() {
        return adData != null ? adData.getDeepLink() : null;
    }

    @Override
    public String getLandingUrl() {
        return adData != null ? adData.getLandingUrl() : null;
    }

    @Override
    public String getPackageName() {
        return adData != null ? adData.getPackageName() : null;
    }

    @Override
    public String getVideoUrl() {
        return adData != null ? adData.getVideoUrl() : null;
    }

    @Override
    public String getDownloadUrl() {
        return adData != null ? adData.getDownloadUrl() : null;
    }

    @Override
    public int getInteractionType() {
        return adData != null ? adData.getInteractionType() : -1;
    }

    @Override
    public List<AdImage> getImages() {
        // Returns null rather than an empty list when the image URL is null or empty. Otherwise it
        // builds a fresh list holding one AdImage for that URL, so the result never has more than
        // one entry.
        if (TextUtils.isEmpty(adData.getImageUrl())) {
            return null;
        }

        AdImage video = new AdImage(adData.getImageUrl());
        List<AdImage> videos = new ArrayList<>();
        videos.add(video);
        return videos;
    }
}
