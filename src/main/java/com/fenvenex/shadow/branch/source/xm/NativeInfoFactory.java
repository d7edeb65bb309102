/*
 * Wraps an XM AdBase in an XmAdData, whose getters read the ad's fields live. The wrapper also
 * records when it was built, and that time decides when the ad counts as expired. create only
 * reaches the AdBase through the NativeAdImpl class, while the reward and full-screen factories
 * pass their ad item straight to of.
 */
package com.fenvenex.shadow.branch.source.xm;

import com.fenvenex.shadow.mediation.api.BaseAdData;
import com.fenvenex.shadow.mediation.api.AdData;
import com.fenvenex.shadow.mediation.source.AdImage;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.XmNativeAd;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.impl.NativeAdImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation's view of an XM ad: its texts, images and targets, read from the ad as the XM ad
 * server sent it.
 */
public class NativeInfoFactory {

    public static AdData create(XmNativeAd advert) {
        // The cast means an XmNativeAd that is not a NativeAdImpl throws ClassCastException here.
        return of(((NativeAdImpl) advert).getAdBase());
    }

    static AdData of(AdBase adBase) {
        return new XmAdData(adBase);
    }

    private static class XmAdData extends BaseAdData {
        /** An XM ad may be shown within half an hour of its load. */
        private static final long VALID_MILLIS = 30 * 60 * 1000L;

        private final AdBase adBase;
        /**
         * The clock starts when this wrapper is built, so the half hour counts from the call to
         * of, not from the network load.
         */
        private final long loadTime = System.currentTimeMillis();

        XmAdData(AdBase adBase) {
            this.adBase = adBase;
        }

        @Override
        public String getTitle() {
            return adBase.getTitle();
        }

        @Override
        public String getDescription() {
            return adBase.getDescription();
        }

        @Override
        public String getIconUrl() {
            return adBase.getIconUrl();
        }

        @Override
        public int getStyleType() {
            return adBase.getAdType();
        }

        @Override
        public String getAppName() {
            // The app name is the ad's title, not a separate field.
            return adBase.getTitle();
        }

        @Override
        public String getPackageName() {
            return adBase.getPackageName();
        }

        @Override
        public String getDownloadUrl() {
            return adBase.getDownloadUrl();
        }

        @Override
        public String getVideoUrl() {
            return adBase.getVideoUrl();
        }

        @Override
        public String getLandingUrl() {
            return adBase.getLandingUrl();
        }

        @Override
        public List<AdImage> getItems() {
            List<AdImage> items = new ArrayList<>();
            // Null materials give an empty list. Each material keeps its url, width and height.
            if (adBase.getMaterials() != null) {
                for (AdMaterial material : adBase.getMaterials()) {
                    items.add(new AdImage(material.getUrl(), material.getWidth(), material.getHeight()));
                }
            }
            return items;
        }

        @Override
        public int getInteractionType() {
            // Gives 1 for a download ad and 0 for every other ad.
            return adBase.isDownloadAd() ? 1 : 0;
        }

        @Override
        public String getSourceName() {
            return "XM";
        }

        @Override
        public String getPosition() {
            // Gives null when the ad has no position. Otherwise it gives the position's slot id.
            return adBase.getAdPosition() == null ? null : adBase.getAdPosition().getSlotId();
        }

        @Override
        public boolean isExpired() {
            // Uses a strict greater-than. If the wrapper is built at time 0, the ad is still valid
            // at exactly 1800000 ms and is expired from 1800001 ms on.
            return System.currentTimeMillis() - loadTime > VALID_MILLIS;
        }
    }
}
