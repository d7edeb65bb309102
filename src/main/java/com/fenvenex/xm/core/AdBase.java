/*
 * Holds one parsed ad. parse fills the text, url and number fields from a JSON object, and
 * setAdPosition later ties the ad to the request that fetched it, copying that request's id. The
 * getters serve views and reporters. setDownloadUrl and setActionType let the target change after
 * parsing, and isDownloadAd is derived from actionType.
 */
package com.fenvenex.xm.core;

import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.AdPosition;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One ad of the XM ad server: its texts, materials, landing or download target, and the request
 * it answers.
 */
public class AdBase {
    protected String adId;
    protected String title;
    protected String description;
    protected String iconUrl;
    protected String labelUrl;
    protected String videoUrl;
    protected String landingUrl;
    protected String downloadUrl;
    protected String packageName;
    /** "1": a download ad; anything else opens the landing page. */
    protected String actionType;
    /** "1": the video plays muted. */
    protected String muteFlag;
    protected int adType;
    /** Which tail dialog style ends the video, see TailDialogBase.create. */
    protected int tailStyle;
    /** Seconds of a reward video before the reward is given. */
    protected int rewardTime;
    /**
     * This is not in the ad JSON; only setAdPosition sets it.
     */
    protected String requestId;
    protected List<AdMaterial> materials;
    protected AdPosition adPosition;

    /**
     * Fills the fields from one ad of the server's "data" list.
     */
    public void parse(JSONObject json) {
        // optString gives "" for a missing key and optInt gives 0, so a sparse ad parses without
        // error.
        adId = json.optString("adid");
        title = json.optString("title");
        description = json.optString("desc");
        iconUrl = json.optString("icon");
        labelUrl = json.optString("label");
        videoUrl = json.optString("video");
        landingUrl = json.optString("url");
        downloadUrl = json.optString("downloadurl");
        packageName = json.optString("packagename");
        actionType = json.optString("actiontype");
        muteFlag = json.optString("mute");
        adType = json.optInt("adtype");
        tailStyle = json.optInt("tailstyle");
        rewardTime = json.optInt("rewardtime");
        // A new list on each parse replaces any earlier one; with no "images" key it stays empty,
        // not null.
        materials = new ArrayList<>();
        JSONArray images = json.optJSONArray("images");
        if (images != null) {
            for (int i = 0; i < images.length(); i++) {
                // Entries that are not JSON objects are skipped.
                JSONObject image = images.optJSONObject(i);
                if (image != null) {
                    materials.add(AdMaterial.fromJson(image));
                }
            }
        }
    }

    public String getAdId() {
        return adId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Changes where a download goes after parsing; isDownloadAd still depends only on actionType.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getActionType() {
        return actionType;
    }

    /**
     * Setting "1" makes the ad a download ad from then on.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public boolean isDownloadAd() {
        // This is an exact match, so null, "", "01" or "2" all mean a landing-page ad.
        return "1".equals(actionType);
    }

    public String getMuteFlag() {
        return muteFlag;
    }

    public int getAdType() {
        return adType;
    }

    public int getTailStyle() {
        return tailStyle;
    }

    public int getRewardTime() {
        return rewardTime;
    }

    public String getRequestId() {
        return requestId;
    }

    public List<AdMaterial> getMaterials() {
        // Returns the live list, not a copy; NativeAdImpl.getImages copies it.
        return materials;
    }

    public AdPosition getAdPosition() {
        return adPosition;
    }

    /**
     * The request this ad answers.
     */
    public void setAdPosition(AdPosition adPosition) {
        this.adPosition = adPosition;
        // requestId follows the position, and a null position clears both.
        this.requestId = adPosition == null ? null : adPosition.getRequestId();
    }
}
