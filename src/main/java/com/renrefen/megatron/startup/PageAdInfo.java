/*
 * Parses a small JSON object into an ad kind and a page type.
 */
package com.renrefen.megatron.startup;

import org.json.JSONObject;

/**
 * 广告标识
 * {
 * "ads_type" : "video_reward" 为视频激励，其他值为其他类型的广告
 * "page_type" : 页面类型
 * }
 */
public class PageAdInfo {

    public static final int ADS_TYPE_VIDEO_REWARD = 1;
    public static final int ADS_TYPE_OTHER = 2;
    private int adsType;
    private String pageType;

    private PageAdInfo() {
    }

    /**
     * Example: {"ads_type":"video_reward"} gives the video-reward type and an empty page type,
     * while a missing or different ads_type gives ADS_TYPE_OTHER. Malformed JSON is logged and
     * gives null, so callers must check for null.
     */
    public static PageAdInfo parse(String json) {
        PageAdInfo info = null;
        try {
            info = new PageAdInfo();
            JSONObject object = new JSONObject(json);
            final String ads_type = object.optString("ads_type");
            if ("video_reward".equals(ads_type)) {
                info.adsType = ADS_TYPE_VIDEO_REWARD;
            } else {
                info.adsType = ADS_TYPE_OTHER;
            }
            info.pageType = object.optString("page_type");
        } catch (Exception e) {
            e.printStackTrace();
            info = null;
        }
        return info;
    }

    public boolean isVideoReward() {
        return adsType == ADS_TYPE_VIDEO_REWARD;
    }

    public String getPageType() {
        return pageType;
    }
}
