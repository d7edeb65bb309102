/*
 * Int codes for share targets; -1 marks none and 0 means all platforms.
 */
package com.renrefen.megatron.common.bean;

public interface SharePlatform {
    int NULL = -1;
    /**
     * 默认所有平台
     */
    int DEFAULT = 0;
    /**
     * qq分享
     */
    int QQ = 1;
    /**
     * 空间分享
     */
    int QZONE = 2;
    /**
     * 微信好友
     */
    int WX = 3;

    /**
     * 微信朋友圈
     */
    int WX_TIMELINE = 4;
}
