/*
 * Holds a platform's description of an ad as independent getter and setter pairs, covering what is
 * shown, where a click leads and where to report. No field depends on another, so each getter
 * answers only what its own setter stored, and nothing here checks a value or its range.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * The material of an ad as its platform describes it: texts, media urls, links and reporting.
 */
public interface MaterialInfo {
    void setTitle(String title);

    String getTitle();

    void setDescription(String description);

    String getDescription();

    void setIconUrl(String iconUrl);

    String getIconUrl();

    void setImageUrl(String imageUrl);

    String getImageUrl();

    void setVideoUrl(String videoUrl);

    String getVideoUrl();

    void setButtonText(String buttonText);

    String getButtonText();

    void setPackageName(String packageName);

    String getPackageName();

    void setDeepLink(String deepLink);

    String getDeepLink();

    void setBrand(String brand);

    String getBrand();

    void setLevel(int level);

    int getLevel();

    void setClickUrl(String clickUrl);

    String getClickUrl();

    void setReportUrl(String reportUrl);

    String getReportUrl();
}
