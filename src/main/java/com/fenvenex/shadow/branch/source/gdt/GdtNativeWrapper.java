/*
 * Converts GDT ads into the mediation's AdData. wrap copies a native ad's pattern type, texts,
 * icon, images and app flag into a private GdtAdData with final fields. kind builds one with only
 * a style type. Both hand out the image list itself, so a caller that edits getItems edits the
 * ad's list.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.text.TextUtils;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.fenvenex.shadow.mediation.api.BaseAdData;
import com.fenvenex.shadow.mediation.api.AdData;
import com.fenvenex.shadow.mediation.source.AdImage;

import java.util.ArrayList;
import java.util.List;

/**
 * The mediation's view of a GDT ad. The GDT SDK tells only a native ad's texts and images; its
 * other ads are known by their kind alone.
 */
public class GdtNativeWrapper {

    public static AdData wrap(NativeUnifiedADData ad) {
        List<AdImage> images = new ArrayList<>();
        // The multi-image list wins whenever it is non-null, even if empty. Only a null list falls
        // back to the single image URL, and an empty URL is skipped. For example, a null list with
        // one image URL gives one AdImage, while an empty list gives none.
        if (ad.getImgList() != null) {
            for (String url : ad.getImgList()) {
                images.add(new AdImage(url));
            }
        } else if (!TextUtils.isEmpty(ad.getImgUrl())) {
            images.add(new AdImage(ad.getImgUrl()));
        }
        // Interaction type is 1 for app ads and 0 otherwise, and the pattern type becomes the
        // style type unchanged.
        return new GdtAdData(ad.getAdPatternType(), ad.getTitle(), ad.getDesc(), ad.getIconUrl(), images,
                ad.isAppAd() ? 1 : 0);
    }

    /**
     * An ad of the given kind without texts or images.
     */
    static AdData kind(int styleType) {
        // Interaction type -1 lies outside wrap's 0 and 1, so an ad built by kind can be told
        // apart from a wrapped one.
        return new GdtAdData(styleType, null, null, null, new ArrayList<AdImage>(), -1);
    }

    private static class GdtAdData extends BaseAdData {
        private final int styleType;
        private final String title;
        private final String description;
        private final String iconUrl;
        private final List<AdImage> images;
        private final int interactionType;

        GdtAdData(int styleType, String title, String description, String iconUrl, List<AdImage> images,
                  int interactionType) {
            this.styleType = styleType;
            this.title = title;
            this.description = description;
            this.iconUrl = iconUrl;
            this.images = images;
            this.interactionType = interactionType;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public String getIconUrl() {
            return iconUrl;
        }

        @Override
        public int getStyleType() {
            return styleType;
        }

        /**
         * App name, package, download, video and landing values are always null for every GDT ad.
         */
        @Override
        public String getAppName() {
            return null;
        }

        @Override
        public String getPackageName() {
            return null;
        }

        @Override
        public String getDownloadUrl() {
            return null;
        }

        @Override
        public String getVideoUrl() {
            return null;
        }

        @Override
        public String getLandingUrl() {
            return null;
        }

        @Override
        public List<AdImage> getItems() {
            return images;
        }

        @Override
        public int getInteractionType() {
            return interactionType;
        }

        /**
         * A fixed display name, the same for every GDT ad of any kind.
         */
        @Override
        public String getSourceName() {
            return "广点通";
        }
    }
}
