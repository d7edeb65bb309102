/*
 * Holds the fields of one ad request, filled through Builder and read by XmAdLoader into the
 * request's query. The app id is the one field the loader fills itself, just before the request is
 * made.
 */
package com.fenvenex.xm;

/**
 * One ad request of a slot: what the XM ad server is asked for.
 */
public class AdPosition {
    private String slotId;
    private int adCount;
    private int imageWidth;
    private int imageHeight;
    private String requestId;
    private String pageType;
    private int subType;
    private String appId;

    public String getSlotId() {
        return slotId;
    }

    /**
     * The slot id is the tag id of the reports.
     */
    public String getTagId() {
        return slotId;
    }

    public int getAdCount() {
        return adCount;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * Gives the page type that was set through setPageType.
     */
    public String getPgType() {
        return pageType;
    }

    public int getSubType() {
        return subType;
    }

    /**
     * The app id of the SDK's config, set when the request is made.
     */
    public String getAppId() {
        return appId;
    }

    /**
     * Package-private, so only code of this package, such as XmAdLoader.request, sets it, and it
     * writes into the caller's own position.
     */
    void setAppId(String appId) {
        this.appId = appId;
    }

    /**
     * The setters write straight into one instance, and build returns that same instance, so using
     * the builder after build changes the position already built.
     */
    public static class Builder {
        private final AdPosition position = new AdPosition();

        public Builder setSlotId(String slotId) {
            position.slotId = slotId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            position.adCount = adCount;
            return this;
        }

        public Builder setImageWidth(int imageWidth) {
            position.imageWidth = imageWidth;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            position.imageHeight = imageHeight;
            return this;
        }

        public Builder setRequestId(String requestId) {
            position.requestId = requestId;
            return this;
        }

        public Builder setPageType(String pageType) {
            position.pageType = pageType;
            return this;
        }

        public Builder setSubType(int subType) {
            position.subType = subType;
            return this;
        }

        /**
         * An adCount of 0 or less, including the 0 of a count never set, becomes 1; unset strings
         * stay null and width and height stay 0.
         */
        public AdPosition build() {
            // at least one ad per request
            if (position.adCount < 1) {
                position.adCount = 1;
            }
            return position;
        }
    }
}
