/*
 * Holds the fields read from a Kuaishou draw ad as plain settable properties and maps them onto
 * the mediation's ad view. The style type is the stored type, the video is the material url, and
 * the image list holds the cover alone. Nothing is checked when a setter runs, so every getter
 * returns null or zero until its setter has been called.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.text.TextUtils;

import com.fenvenex.shadow.mediation.api.BaseAdData;
import com.fenvenex.shadow.mediation.api.AdInfoBase;
import com.fenvenex.shadow.mediation.source.AdImage;

import java.util.ArrayList;
import java.util.List;

/**
 * What KsAdInfoExtractor reads out of a Kuaishou draw ad.
 */
public class KsDrawAdInfo extends BaseAdData implements AdInfoBase {
    private int type;
    private String requestId;
    private String title;
    private String description;
    private String appName;
    private String packageName;
    private String iconUrl;
    private String downloadUrl;
    private String landingUrl;
    private String materialUrl;
    private String coverUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    @Override
    public String getMaterialUrl() {
        return materialUrl;
    }

    @Override
    public void setMaterialUrl(String materialUrl) {
        this.materialUrl = materialUrl;
    }

    @Override
    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Reads the same field as getType, so setType sets both the type and the style.
     */
    @Override
    public int getStyleType() {
        return type;
    }

    /**
     * The draw ad's video.
     */
    @Override
    public String getVideoUrl() {
        // Shares the material url field, so setMaterialUrl also sets the video url.
        return materialUrl;
    }

    /**
     * The video's cover, when there is one.
     */
    @Override
    public List<AdImage> getItems() {
        // Builds a new list on each call, so changes to it never reach this object. A null or
        // empty cover url gives an empty list, never null. A cover of "a.jpg" gives a list of one
        // AdImage.
        List<AdImage> items = new ArrayList<>();
        if (!TextUtils.isEmpty(coverUrl)) {
            items.add(new AdImage(coverUrl));
        }
        return items;
    }

    @Override
    public String getSourceName() {
        // The source name is fixed and does not depend on any field.
        return "快手";
    }
}
