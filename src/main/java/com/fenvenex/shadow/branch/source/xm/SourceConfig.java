/*
 * Plain mutable holder for the title, description, icon, image and video URLs, button text,
 * package name, deep link, brand, level, click URL and report URL of the MaterialInfo interface.
 * Each setter stores its argument unchanged, with no check or copy, and each getter returns the
 * last value set; strings start as null and level as 0 until set.
 */
package com.fenvenex.shadow.branch.source.xm;

import com.fenvenex.shadow.mediation.api.MaterialInfo;

public class SourceConfig implements MaterialInfo {

    /**
     * No field is synchronised, so an instance shared across threads needs outside locking.
     */
    private String title;
    private String description;
    private String iconUrl;
    private String imageUrl;
    private String videoUrl;
    private String buttonText;
    private String packageName;
    private String deepLink;
    private String brand;
    /**
     * Defaults to 0, so an unset level cannot be told apart from a level set to 0.
     */
    private int level;
    /**
     * clickUrl and reportUrl are only stored; nothing in this class opens or sends them.
     */
    private String clickUrl;
    private String reportUrl;

    /**
     * Setters accept null and empty strings alike; callers that need a value must check the
     * getter's result.
     */
    @Override
    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String getVideoUrl() {
        return videoUrl;
    }

    @Override
    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    @Override
    public String getDeepLink() {
        return deepLink;
    }

    @Override
    public void setBrand(String brand) {
        this.brand = brand;
    }

    @Override
    public String getBrand() {
        return brand;
    }

    @Override
    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public int getLevel() {
        return level;
    }

    @Override
    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    @Override
    public String getClickUrl() {
        return clickUrl;
    }

    @Override
    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    @Override
    public String getReportUrl() {
        return reportUrl;
    }
}
