/*
 * Collects per-video play records for one session and hands them out as one comma-joined string.
 * addRecord appends one entry per call, skipping entities whose isVastAd is true, and flushRecords
 * joins the pending entries and clears them. The session id hashes the current time with the
 * device id, while enabled and entryTag are only stored for callers to read.
 */
package com.renrefen.megatron.video.videodetail.report;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.pelraria.business.app.channel.DeviceReport;
import com.gx.easttv.core.common.utils.HashUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 抖音视频打点存储
 */
public class PlayReport {
    private String sessionId;
    private String entryTag;//入口标识
    private boolean enabled;

    private List<String> records = new ArrayList<>();


    public void generateSessionId() {
        // The hash input is the millisecond time concatenated with the device id string, so
        // calling this again gives a new id.
        sessionId = HashUtils.hash(System.currentTimeMillis() + DeviceReport.getDeviceId());
    }

    public void addRecord(DouYinVideoEntity entity, long value) {
        if (entity.isVastAd()) {
            return;
        }
        int idx = entity.getIdx();
        String rowkey = entity.getRowkey();
        String ishot = entity.getIshot();
        String recommendtype = entity.getRecommendtype();
        // For example, idx 3, rowkey "a", ishot "1", recommendtype "r" and value 1500 give
        // "3-a:1:r:1500"; null fields appear as the text "null".
        records.add(idx + "-" + rowkey + ":" + ishot + ":" + recommendtype + ":" + value);
    }

    public void setEntryTag(String entryTag) {
        this.entryTag = entryTag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getEntryTag() {
        return entryTag;
    }

    public String flushRecords() {
        if (records.size() == 0) {
            // With nothing recorded, the result is the four-character string "null" rather than a
            // null reference.
            return "null";
        }
        StringBuilder builder = new StringBuilder();
        for (String record : records) {
            builder.append(record);
            builder.append(",");
        }
        String ret = builder.toString();
        // Every record is followed by a comma, so the last one is cut; for example, "x,y," becomes
        // "x,y".
        if (ret.endsWith(",")) {
            ret = ret.substring(0, ret.length() - 1);
        }
        // Clearing after building means each record is returned by exactly one flush.
        records.clear();
        return ret;
    }

    public boolean hasRecords() {
        return records.size() > 0;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
