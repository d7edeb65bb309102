/*
 * Plain mutable bean with public fields, no methods and no checks, so every code path that writes
 * or reads one instance shares its state directly. Unset numbers stay 0 and unset text stays null,
 * and a reader cannot tell these apart from a real 0.
 */
package com.fenvenex.shadow.mediation.source;

/**
 * What one load of one ad source was asked for and how it ended; filled by the loaders and read
 * by the reports.
 */
public class LoadRecord {
    // request
    public String sessionId;
    public String requestId;
    public String batch;
    public String slotId;
    public String streamId;
    public String positionId;
    public String posId;
    public String appId;
    public String tagId;
    public String tag;
    public String pageType;
    public String extra;
    public String platform;
    public String gameType;
    public String foreground;
    public int adsType;
    public int slotType;
    public int subType;
    public int sourceType;
    public int count;
    public int adCount;
    public int position;
    public int order;
    public int width;
    public int height;
    public int imageWidth;
    public int imageHeight;
    public int orientation;
    public boolean vivoStyle;
    public int groupId;
    public int groupIndex;
    public int level;
    /**
     * timestamp, requestTime, callbackTime and finishTime are longs whose unit is set by the code
     * that fills them, and nothing here checks their order.
     */
    public long timestamp;
    public long requestTime;
    // result
    public long callbackTime;
    public long finishTime;
    public int resultCount;
    public int result;
    public int errorCode;
    public String errorMessage;
    // ids of the shown material: f source id, g ad id, j request id
    public String f;
    public String g;
    public String j;
}
