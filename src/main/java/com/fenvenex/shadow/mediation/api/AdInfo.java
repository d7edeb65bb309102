/*
 * Describes one platform ad as plain pairs of getters and setters that mappers fill in and readers
 * later take back out. Nothing here checks or derives a value, so each getter answers only what
 * its own setter last stored.
 */
package com.fenvenex.shadow.mediation.api;

/**
 * An ad of a platform as the mappers fill it: texts, app, media and landing page.
 */
public interface AdInfo {
    void setH5Url(String url);

    String getH5Url();

    void setTitle(String title);

    String getTitle();

    void setDescription(String description);

    String getDescription();

    void setRequestId(String id);

    String getRequestId();

    void setAppIconUrl(String iconUrl);

    String getAppIconUrl();

    void setAppDownloadUrl(String url);

    String getAppDownloadUrl();

    void setAppName(String name);

    String getAppName();

    void setAppPackageName(String packagename);

    String getAppPackageName();

    /**
     * Takes a single String even though the name is plural.
     */
    void setImageUrls(String url);

    String getImageUrls();

    void setMaterialType(int materialType);

    int getMaterialType();

    void setMaterialUrl(String materialurl);

    String getMaterialUrl();

    void setLandingUrl(String url);

    String getLandingUrl();
}
