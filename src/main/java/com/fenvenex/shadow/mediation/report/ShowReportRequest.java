/*
 * Builds the parameter map of an "sdk_show_report" tracking event from an ad's fields and the
 * SDK-wide preset location and channel values. The constructor fills the map through addParam,
 * which encodes each value with SdkContext.encode before storing it. The TrackingCallback getters
 * then hand out the tag id, that same map and the fixed event name.
 */
package com.fenvenex.shadow.mediation.report;

import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.SdkContext;

import java.util.HashMap;
import java.util.Map;

public class ShowReportRequest implements TrackingCallback {
    private String tagId;
    /**
     * Keyed by report field name. getParams returns this same instance, so entries added through
     * addParam after construction show up in it, and a repeated key replaces the earlier value.
     */
    private Map<String, String> params;

    public ShowReportRequest(
            String tagId,
            String tagType,
            String pageType,
            String taskId,
            String seq,
            String chnId,
            String srcId,
            String srcName,
            String sceneId,
            boolean useCache,
            String reqId,
            int imgCnt,
            String title,
            String coverImg,
            String icon,
            String video,
            String landingPage,
            String appName,
            String quAppId,
            String appReqId,
            int adType,
            String trak,
            String payType) {
        // The tagId argument is kept only for getTagId; the tagType argument is what goes into the
        // map under the "tagid" key.
        this.tagId = tagId;
        params = new HashMap<>();
        addParam("pagetype", pageType);
        addParam("platform", taskId);
        addParam("pagenum", seq);
        addParam("idx", chnId);
        addParam("adurl", srcId);
        addParam("adtitle", srcName);
        // The literal four-letter string "null" is encoded and sent here, not a Java null; the
        // same holds for "except" below.
        addParam("path", "null");
        addParam("batch", sceneId);
        addParam("isfromqueue", SdkContext.getInstance().boolToString(useCache));
        addParam("ad_id", reqId);
        addParam("image_mode", SdkContext.getInstance().intToString(imgCnt));
        addParam("description", title);
        addParam("imageurl", coverImg);
        addParam("iconurl", icon);
        addParam("videourl", video);
        addParam("endcardurl", landingPage);
        addParam("app_name", appName);
        addParam("package_name", quAppId);
        addParam("download_url", appReqId);
        addParam("style_type", SdkContext.getInstance().intToString(adType));
        addParam("except", "null");
        addParam("gametype", trak);
        // Only a payType of exactly "1" yields "1"; null, "0", "2" or any other value yields "0".
        addParam("isretreatad", !"1".equals(payType) ? "0" : "1");

        // Preset values are read once, when the request is built, and stored as strings, so later
        // changes to the preset params do not reach this request.
        PresetParams presetParams = SdkContext.getInstance().getPresetParams();
        addParam("srcplat", presetParams.getSrcPlat());
        addParam("srcqid", presetParams.getSrcQid());
        addParam("position", presetParams.getPosition());
        addParam("countryname", presetParams.getCountryName());
        addParam("provincename", presetParams.getProvinceName());
        addParam("cityname", presetParams.getCityName());
        addParam("positionname", presetParams.getPositionName());
        addParam("tagid", tagType);
        addParam("city", presetParams.getCity());
        addParam("province", presetParams.getProvince());
        addParam("country", presetParams.getCountry());
    }

    @Override
    public String getTagId() {
        return tagId;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public void addParam(String key, String value) {
        String encoded = SdkContext.getInstance().encode(value);
        params.put(key, encoded);
    }

    @Override
    public String getEventName() {
        return "sdk_show_report";
    }
}
