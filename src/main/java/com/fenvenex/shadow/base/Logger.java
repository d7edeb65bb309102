/*
 * Only the user-data, area-code, material and report getters are abstract; every other getter is a
 * default that forwards to a sibling or returns null or an empty string. Forwarding runs one way,
 * for example getAdvDataUrl to getAdDataUrl to null. An implementation must therefore override at
 * least one name of each pair, or that endpoint stays null. The four per-event report getters all
 * fall back to getReportUrl.
 */
package com.fenvenex.shadow.base;

/**
 * The ad servers' endpoints. The two UrlConfig classes name some endpoints differently; the
 * defaults let either set answer for the other.
 */
public interface Logger {
    String getUserDataUrl();

    String getAreaCodeUrl();

    String getMaterialUrl();

    String getReportUrl();

    default String getUserSphereUrl() {
        return getUserActivityUrl();
    }

    default String getEmptyUrl() {
        return getSchemeUrl();
    }

    default String getFallbackString() {
        return "";
    }

    default String getNativeLinkUrl() {
        return getHbaseLinkUrl();
    }

    default String getReservedUrlI() {
        return "";
    }

    default String getReservedUrlJ() {
        return "";
    }

    default String getReservedUrlK() {
        return "";
    }

    /**
     * The ad plan (polling) endpoint.
     */
    default String getAdvDataUrl() {
        return getAdDataUrl();
    }

    default String getAdvFixUrl() {
        return getAdFixUrl();
    }

    default String getAppListReportUrl() {
        return getAppListUrl();
    }

    /**
     * Null unless overridden, and getUserSphereUrl reads through this one.
     */
    default String getUserActivityUrl() {
        return null;
    }

    default String getSchemeUrl() {
        return null;
    }

    default String getHbaseLinkUrl() {
        return null;
    }

    default String getRequestReportUrl() {
        return getReportUrl();
    }

    default String getReturnReportUrl() {
        return getReportUrl();
    }

    default String getShowReportUrl() {
        return getReportUrl();
    }

    default String getClickReportUrl() {
        return getReportUrl();
    }

    default String getAdDataUrl() {
        return null;
    }

    default String getAdFixUrl() {
        return null;
    }

    default String getAppListUrl() {
        return null;
    }
}
