/*
 * Holds one user-behaviour tracking event, such as a click, scroll, exposure or any other type
 * code, and serialises it for upload. Factory methods fix the behaviour type, and setters fill in
 * touch points, widget, page and content data. toParamString builds the compact JSON payload,
 * stamped with the Reporter batch and start values. When an H5 parameter object has been set, that
 * object is sent in place of the native fields. The touch, widget, page and content fields start
 * as the literal string "null", so unset values are still sent as keys.
 */
package com.tellelix.tracker.models;

import android.text.TextUtils;

import com.tellelix.tracker.PConfig;
import com.tellelix.tracker.Reporter;
import com.tellelix.tracker.processor.EventStruct;
import com.tellelix.tracker.processor.PEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * UA 日志上报协议打点的的事件类
 * Description:
 */
public class ActionEvent extends PEvent {
    // '\t' 的转义序列
    public static final String FLAG_T = "\t";
    // 触发的可视化事件触摸点
    private String touch_start = "null";
    private String touch_end = "null";
    // 可视化事件点
    private String widget_id = "null";
    private String page_identifier = "null";
    private String widget_path = "null";
    private String show_content = "null";
    private long ptm;

    public JSONObject getH5ParamJson() {
        return h5ParamJson;
    }


    /**
     * Payload supplied from an H5 page; while it is non-null, toParamString returns it instead of
     * the native fields.
     */
    private JSONObject h5ParamJson;

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    // 手机日志上报时 触发事件的类型，由路径决定，一般固定是 1 ，在 H5 页面的时候可能会有所变化
    private String trackType = "1";
    // 埋点来源，手机日志上传的时候一般都是android， 只有H5页面的时候会有所变化
    private String trackFrom = "android";

    // 额外的补充属性
    private String widSecondType;
    private String widThirdlyType;
    /**
     * The constructor overwrites this value again, so it holds the creation time unless
     * setSubmissionTime changes it.
     */
    private long submissionTime = System.currentTimeMillis();

    /**
     * Behaviour type code given to the constructor; the factories below use "1" for click, "2" for
     * scroll and "3" for exposure.
     */
    public String behaviorType;


    public String getTrackFrom() {
        return trackFrom;
    }

    public void setTrackFrom(String trackFrom) {
        this.trackFrom = trackFrom;
    }

    public String getShow_content() {
        return show_content;
    }

    public void setShow_content(String show_content) {
        this.show_content = show_content;
    }

    // 点击
    public static ActionEvent makeClickEvent() {
        ActionEvent evt = new ActionEvent("1");
        return evt;
    }

    // 曝光
    public static ActionEvent makeShowEvent() {
        ActionEvent evt = new ActionEvent("3");
        return evt;
    }

    // 滑动
    public static ActionEvent makeScrollEvent() {
        ActionEvent evt = new ActionEvent("2");
        return evt;
    }

    // 按指定的行为类型创建
    public static ActionEvent makeEventByType(String type) {
        // The type is stored as given, with no check, and is emitted under key "ab".
        ActionEvent evt = new ActionEvent(type);
        return evt;
    }

    public String getTouch_start() {
        return touch_start;
    }

    public void setPageTime(long ptm) {
        this.ptm = ptm;
    }

    public void setTouch_start(String touch_start) {
        this.touch_start = touch_start;
    }

    public String getTouch_end() {
        return touch_end;
    }

    public void setTouch_end(String touch_end) {
        this.touch_end = touch_end;
    }

    public String getWidget_id() {
        return widget_id;
    }

    public void setWidget_id(String widget_id) {
        this.widget_id = widget_id;
    }

    public long getSubmissionTime() {
        return submissionTime;
    }

    public void setSubmissionTime(long submissionTime) {
        this.submissionTime = submissionTime;
    }

    public String getPage_identifier() {
        return page_identifier;
    }

    public void setPage_identifier(String page_identifier) {
        this.page_identifier = page_identifier;
    }

    public String getWidget_path() {
        return widget_path;
    }

    public void setWidget_path(String widget_path) {
        this.widget_path = widget_path;
    }

    /**
     * The inherited time and submissionTime come from two separate currentTimeMillis calls, so
     * they can differ by a millisecond.
     */
    public ActionEvent(String behaviorType) {
        super(System.currentTimeMillis());
        this.behaviorType = behaviorType;
        this.submissionTime = System.currentTimeMillis();

    }

    @Override
    public ActionEvent clone() {
        ActionEvent action = new ActionEvent(behaviorType);
        action.page_identifier = this.page_identifier;
        action.time = this.time;
        return action;
    }

    public List<EventStruct> elems = new ArrayList<>();

    /**
     * Flat map form using the same short keys as the JSON form, but it also has the page
     * identifier under "ao", the event time under "al" and the widget path under "an". It leaves
     * out the Reporter batch values and the second and third types, and ignores h5ParamJson.
     */
    public Map<String, String> toMapParams() {
       Map params = new HashMap();
        params.put("am",widget_id);
        params.put("ao",page_identifier);
        params.put("an",widget_path);
        params.put("ab",behaviorType);
        params.put("aq",touch_start);
        params.put("ap",touch_end);
        params.put("al",String.valueOf(time));
        params.put("ah",show_content);
        params.put("aa",trackFrom);
        params.put("ac",trackType);
        params.put("ar",submissionTime+"");
        return params;
    }

    /**
     * The Reporter batch number, start type and start time are written first, so they appear in
     * both the native payload and the H5 payload.
     */
    public String toParamString() {
        try {
            JSONObject json = new JSONObject();
            json.put("ak", Reporter.BATCH_NUMBER);
            json.put("ai", Reporter.START_TYPE);
            json.put("aj", Reporter.START_TIME);
            // On the H5 path the Reporter values are written into the caller's own object, which
            // changes it, and no native field is added.
            if (h5ParamJson != null) {
                h5ParamJson.put("ak", Reporter.BATCH_NUMBER);
                h5ParamJson.put("ai", Reporter.START_TYPE);
                h5ParamJson.put("aj", Reporter.START_TIME);
                return h5ParamJson.toString();
            }
            json.put("ab", behaviorType);
            json.put("aq", touch_start);
            json.put("ap", touch_end);
            json.put("ah", show_content);
            json.put("aa", trackFrom);
            json.put("ac", trackType);
            json.put("am", widget_id);

            json.put("ar", submissionTime + "");
            // The extra types are added only when non-empty, so a null or empty value leaves key
            // "as" or "at" out of the payload.
            if (!TextUtils.isEmpty(widSecondType)) {
                json.put("as", widSecondType);
            }

            if (!TextUtils.isEmpty(widThirdlyType)) {
                json.put("at", widThirdlyType);
            }

            // The widget path is included only when PConfig.DEBUG is set, under the readable key
            // "path".
            if (PConfig.DEBUG) {
                json.put("path", widget_path);
            }

            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public String getWidSecondType() {
        return widSecondType;
    }

    public void setWidSecondType(String widSecondType) {
        this.widSecondType = widSecondType;
    }

    public String getWidThirdlyType() {
        return widThirdlyType;
    }

    public void setWidThirdlyType(String widThirdlyType) {
        this.widThirdlyType = widThirdlyType;
    }

    public void setH5ParamsJson(JSONObject jsonObject) {
        this.h5ParamJson = jsonObject;
    }

}
