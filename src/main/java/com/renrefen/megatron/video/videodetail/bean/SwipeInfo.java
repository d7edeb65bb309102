/*
 * Plain holder for swipe tracking parameters: page name and source, play duration, list position
 * and one extra key-value pair. The constants offer shared direction names and "0"/"1" flag
 * strings, but the class itself never reads them.
 */
package com.renrefen.megatron.video.videodetail.bean;

/**
 * 抖音埋点参数
 */
public class SwipeInfo {
    public static final String DIRECTION_LEFT = "left";
    public static final String DIRECTION_RIGHT = "right";
    public static final String DIRECTION_UP = "up";
    public static final String DIRECTION_DOWN = "down";
    public static final String VALUE_ZERO = "0";
    public static final String VALUE_ONE = "1";

    //页面
    private String pageName;
    //来源
    private String pageSource;
    //播放时长
    private long duration;
    //视频位置
    private int position;
    //额外参数 key
    private String extraTag;
    //额外参数 value
    private String extraValue;

    public String getPageName() {
        return pageName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Stored exactly as given; this class applies no unit or range check.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Only one extra pair is kept, so setting it again replaces the previous tag, and the value is
     * set separately.
     */
    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public int getPosition() {
        return position;
    }

    public void setExtraValue(String extraValue) {
        this.extraValue = extraValue;
    }

    public String getExtraTag() {
        return extraTag;
    }

    public String getExtraValue() {
        return extraValue;
    }
}
