/*
 * String codes for jump targets: web pages, in-app pages, or waking an app through a scheme.
 */
package com.renrefen.megatron.common.bean;

public interface BannerPushOpenType {
    /**
     * 跳转网页
     */
    String WEB = "WEB";
    String WEB_OUTER = "WEB_OUTER";
    /**
     * 跳转页面
     */
    String PAGE_HOME = "PAGE_HOME";
    String PAGE_MINE = "PAGE_MINE";
    String PAGE_TASK = "PAGE_TASK";
    String PAGE_MUSIC = "PAGE_MUSIC";
    String PAGE_VIDEO = "PAGE_VIDEO";

    /**
     * 通过scheme唤起应用
     */
    String SCHEME_WAKEUP_APP = "SCHEME_WAKEUP_APP";
}
