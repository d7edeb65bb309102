package com.renrefen.megatron.video.videodetail.api;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.bean.SwipeInfo;
import com.renrefen.megatron.video.videodetail.report.PlayReport;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpRequests;

import java.util.HashMap;
import java.util.Map;

/**
 * 抖音视频播放打点：视频、埋点参数和打点会话一起以表单发往 dydata 日志接口，不关心返回。
 */
public class VideoStatReporter {

    public static void reportPlay(DouYinVideoEntity entity, SwipeInfo info, PlayReport report) {
        Map<String, String> params = new HashMap<>();
        params.put("rowkey", entity.getRowkey());
        params.put("pagename", info.getPageName());
        params.put("pagesource", info.getPageSource());
        params.put("duration", String.valueOf(info.getDuration()));
        params.put("position", String.valueOf(info.getPosition()));
        params.put("extratag", info.getExtraTag());
        params.put("extravalue", info.getExtraValue());
        params.put("sessionid", report.getSessionId());
        params.put("entrytag", report.getEntryTag());
        HttpRequests.post(ApiUrls.DY_DATA_LOG_URL, params, null);
    }
}
