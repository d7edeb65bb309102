/*
 * Records one page visit, from its entry and exit timestamps, for a native screen or an H5 page,
 * and serialises it together with its stay duration. The two factories differ only in the source
 * tag they set, and both stamp submissionTime at the moment they are called. toParamString adds
 * the Reporter batch and start values and derives the duration as exit minus start.
 */
package com.tellelix.tracker.models;

import com.tellelix.tracker.Reporter;

import org.json.JSONObject;

/**
 * Description: 页面相关事件的实体类
 */
public class PageEvent {
    // 手机日志上报时 触发事件的类型，由路径决定，一般固定是 1 ，在 H5 页面的时候可能会有所变化
    private String trackType = "1";

    // 页面进入的时间戳
    private long pageStartTm;
    // 页面结束的时间戳
    private long pageExitTm;
    // 埋点来源，手机日志上传的时候一般都是android， 只有H5页面的时候会有所变化
    private String reportFrom = "android";
    // 页面 ID
    private String pageID;
    // 事件提交时本地时间戳
    private long submissionTime = System.currentTimeMillis();

    public String getTrackType() {
        return trackType;
    }

    public void setTrackType(String trackType) {
        this.trackType = trackType;
    }

    /**
     * With this constructor the timestamps stay 0 and pageID stays null until the setters fill
     * them in.
     */
    public PageEvent() {

    }

    public long getPageStartTm() {
        return pageStartTm;
    }

    public void setPageStartTm(long pageStartTm) {
        this.pageStartTm = pageStartTm;
    }

    public long getPageExitTm() {
        return pageExitTm;
    }

    public void setPageExitTm(long pageExitTm) {
        this.pageExitTm = pageExitTm;
    }

    public String getReportFrom() {
        return reportFrom;
    }

    public void setReportFrom(String reportFrom) {
        this.reportFrom = reportFrom;
    }

    public String getPageID() {
        return pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public long getSubmissionTime() {
        return submissionTime;
    }

    public void setSubmissionTime(long submissionTime) {
        this.submissionTime = submissionTime;
    }

    /**
     * 创建一个 h5 的页面事件实体
     *
     * @param pageId:      页面 ID
     * @param pageStartTm: 页面创建时间
     * @param pageExitTm:  页面销毁时间
     */
    public static PageEvent makeH5PageEvent(String pageId, long pageStartTm, long pageExitTm) {
        PageEvent event = new PageEvent();
        event.pageID = pageId;
        event.pageStartTm = pageStartTm;
        event.pageExitTm = pageExitTm;
        event.reportFrom = "h5";
        // Reset here, so it records when the factory ran, not when the page was entered or left.
        event.submissionTime = System.currentTimeMillis();
        return event;
    }

    /**
     * 创建一个 手机端的页面事件实体
     *
     * @param pageId:      页面 ID
     * @param pageStartTm: 页面创建时间
     * @param pageExitTm:  页面销毁时间
     */
    public static PageEvent makeAppPageEvent(String pageId, long pageStartTm, long pageExitTm) {
        PageEvent event = new PageEvent();
        event.pageID = pageId;
        event.pageStartTm = pageStartTm;
        event.pageExitTm = pageExitTm;
        event.reportFrom = "android";
        event.submissionTime = System.currentTimeMillis();
        return event;
    }

    @Override
    public String toString() {
        // Stay duration is exit minus start; for example, start 1000 and exit 4500 give 3500, and
        // an unset exit of 0 gives a negative value.
        return "页面进入时间:" + pageStartTm + "  页面结束时间:" + pageExitTm + "  页面停留时长:" + (pageExitTm - pageStartTm);
    }

    /**
     * Uses its own key set: the batch number, start type and start time go under "ad", "af" and
     * "ae", not the "ak", "ai" and "aj" used by ActionEvent.
     */
    public String toParamString() {
        JSONObject j = new JSONObject();
        try {
            j.put("ad", Reporter.BATCH_NUMBER);
            j.put("af", Reporter.START_TYPE);
            j.put("ae", Reporter.START_TIME);
            // Keys "aa" and "ag" always carry the literal string "null".
            j.put("aa", "null");
            // org.json's put removes the key when the value is null, so a missing pageID leaves
            // "ab" out of the payload.
            j.put("ab", pageID);
            j.put("ac", pageStartTm);
            j.put("ar", submissionTime);
            j.put("ag", "null");
            j.put("ah", trackType);
            j.put("ai", reportFrom);
            j.put("aj", pageExitTm);
            // Sent as a string, while "ac" and "aj" stay numeric; for example, start 2000 and exit
            // 9500 give "7500".
            j.put("ak", String.valueOf(pageExitTm - pageStartTm));
            return j.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
