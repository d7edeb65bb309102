/*
 * Turns a Kuaishou reward video or native ad into the mediation's AdData. The matching mapper
 * first copies the ad into an AdInfo, and KsAdData then answers every getter by reading that info
 * at call time. Both kinds of ad therefore end up with the same view, and only the mapper differs.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.text.TextUtils;

import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.export.i.KsRewardVideoAd;
import com.fenvenex.shadow.mediation.api.BaseAdData;
import com.fenvenex.shadow.mediation.api.AdData;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.fenvenex.shadow.mediation.source.AdImage;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation's view of a Kuaishou ad: the ad info its mapper copies out.
 */
public class RewardAdHost {

    public static AdData extractAdInfo(KsRewardVideoAd ad) {
        return new KsAdData(KsRewardVideoAdMapper.convert(ad));
    }

    public static AdData extractAdInfo(KsNativeAd ad) {
        return new KsAdData(KsNativeAdMapper.convert(ad));
    }

    /**
     * Keeps no copies of its own. Each getter reads the wrapped AdInfo when it is called, so it
     * returns whatever the info holds at that moment.
     */
    private static class KsAdData extends BaseAdData {
        private final AdInfo info;

        KsAdData(AdInfo info) {
            this.info = info;
        }

        @Override
        public String getTitle() {
            return info.getTitle();
        }

        @Override
        public String getDescription() {
            return info.getDescription();
        }

        @Override
        public String getIconUrl() {
            return info.getAppIconUrl();
        }

        @Override
        public int getStyleType() {
            return info.getMaterialType();
        }

        @Override
        public String getAppName() {
            return info.getAppName();
        }

        @Override
        public String getPackageName() {
            return info.getAppPackageName();
        }

        @Override
        public String getDownloadUrl() {
            return info.getAppDownloadUrl();
        }

        @Override
        public String getVideoUrl() {
            return info.getMaterialUrl();
        }

        @Override
        public String getLandingUrl() {
            // TextUtils.isEmpty treats null and "" alike, so the H5 url is used whenever the
            // landing url is missing or empty.
            return TextUtils.isEmpty(info.getLandingUrl()) ? info.getH5Url() : info.getLandingUrl();
        }

        /**
         * The image urls, kept by the mappers as a JSON array text.
         */
        @Override
        public List<AdImage> getItems() {
            List<AdImage> items = new ArrayList<>();
            try {
                // Null or malformed text fails here, before any item is added, and gives an empty
                // list. A failure later in the loop keeps the urls already added. Text such as
                // ["a","b"] gives two AdImages in that order.
                JSONArray urls = new JSONArray(info.getImageUrls());
                for (int i = 0; i < urls.length(); i++) {
                    items.add(new AdImage(urls.getString(i)));
                }
            } catch (Exception ignore) {
                // no images
            }
            return items;
        }

        @Override
        public String getSourceName() {
            // The source name is fixed for both kinds of ad.
            return "快手";
        }
    }
}
