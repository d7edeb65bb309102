/*
 * Holds the fields of one ad as plain mutable values behind the AdInfo interface, with no
 * validation and no defaults beyond Java's: every String starts null and materialType starts at 0.
 * The mappers in this package create an instance, fill whichever fields they can read and return
 * it as an AdInfo, so any field a mapper never reaches keeps its default.
 */
package com.fenvenex.shadow.branch.source.ks;

import com.fenvenex.shadow.mediation.api.AdInfo;

public class KsAdInfo implements AdInfo {
    private String adTitle;
    private String adDescription;
    /**
     * Despite the singular setter argument, KsNativeAdMapper stores a JSON array serialised to
     * text here, such as ["u1","u2"] for two images, or "[]" for an empty image list.
     */
    private String imageUrls;
    private String appIconUrl;
    private String appPackageName;
    private String appName;
    /**
     * The mappers in this package set only 1 or 2, so 0 means no mapper set it.
     */
    private int materialType;
    private String materialUrl;
    private String landingUrl;
    private String h5Url;
    /**
     * Filled from the ad's llsid value by string concatenation, so a null llsid arrives as the
     * four-letter text "null".
     */
    private String requestId;
    private String appDownloadUrl;

    @Override
    public void setH5Url(String url) {
        h5Url = url;
    }

    @Override
    public String getH5Url() {
        return h5Url;
    }

    @Override
    public void setTitle(String title) {
        adTitle = title;
    }

    @Override
    public String getTitle() {
        return adTitle;
    }

    @Override
    public void setDescription(String description) {
        adDescription = description;
    }

    @Override
    public String getDescription() {
        return adDescription;
    }

    @Override
    public void setRequestId(String id) {
        requestId = id;
    }

    @Override
    public String getRequestId() {
        return requestId;
    }

    @Override
    public void setAppIconUrl(String iconUrl) {
        appIconUrl = iconUrl;
    }

    @Override
    public String getAppIconUrl() {
        return appIconUrl;
    }

    @Override
    public void setAppDownloadUrl(String url) {
        appDownloadUrl = url;
    }

    @Override
    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    @Override
    public void setAppName(String name) {
        appName = name;
    }

    @Override
    public String getAppName() {
        return appName;
    }

    @Override
    public void setAppPackageName(String packagename) {
        appPackageName = packagename;
    }

    @Override
    public String getAppPackageName() {
        return appPackageName;
    }

    @Override
    public void setImageUrls(String url) {
        imageUrls = url;
    }

    @Override
    public String getImageUrls() {
        return imageUrls;
    }

    @Override
    public void setMaterialType(int materialType) {
        this.materialType = materialType;
    }

    @Override
    public int getMaterialType() {
        return materialType;
    }

    @Override
    public void setMaterialUrl(String materialurl) {
        materialUrl = materialurl;
    }

    @Override
    public String getMaterialUrl() {
        return materialUrl;
    }

    @Override
    public void setLandingUrl(String url) {
        landingUrl = url;
    }

    @Override
    public String getLandingUrl() {
        return landingUrl;
    }

}
