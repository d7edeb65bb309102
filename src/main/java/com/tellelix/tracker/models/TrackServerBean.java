/*
 * Plain holder for one server-provided tracking rule: the source ID, page identifier and URL, the
 * behaviour type, how the target element is located and its path, and a timestamp. All of these
 * are strings with plain getters and setters and no validation.
 */
package com.tellelix.tracker.models;

/**
 * Bean类，后台提供的埋点信息以及事件实体类
 * Description:
 */
public class TrackServerBean {
    private String fromId;//来源ID
    private String fromPageIdentifier;//来源页面标识
    private String fromPageUrl;//来源页面URL
    private String behaviorType;// 行为类型
    /**
     * Names which attribute, such as the view id, text or content description, is used to find the
     * element; fingerDestination holds that element's path.
     */
    private String fingerOrigin;// 触摸事件索引的类型：viewid、text、contentdesc等
    private String fingerDestination;//被监听元素path
    /**
     * Stored as a String, unlike the long timestamps in the event classes, so callers must parse
     * it before comparing times.
     */
    private String timeStamp;//记录事件触发的时间戳

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromPageIdentifier() {
        return fromPageIdentifier;
    }

    public void setFromPageIdentifier(String fromPageIdentifier) {
        this.fromPageIdentifier = fromPageIdentifier;
    }

    public String getFromPageUrl() {
        return fromPageUrl;
    }

    public void setFromPageUrl(String fromPageUrl) {
        this.fromPageUrl = fromPageUrl;
    }

    public String getBehaviorType() {
        return behaviorType;
    }

    public void setBehaviorType(String behaviorType) {
        this.behaviorType = behaviorType;
    }

    public String getFingerOrigin() {
        return fingerOrigin;
    }

    public void setFingerOrigin(String fingerOrigin) {
        this.fingerOrigin = fingerOrigin;
    }

    public String getFingerDestination() {
        return fingerDestination;
    }

    public void setFingerDestination(String fingerDestination) {
        this.fingerDestination = fingerDestination;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }
}
