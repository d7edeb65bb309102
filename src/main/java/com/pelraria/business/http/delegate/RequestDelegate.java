package com.pelraria.business.http.delegate;

import com.pelraria.business.http.ResponseCallback;

import java.util.Map;

/**
 * 由应用提供的实际请求实现（应用里是 NetBridge）
 */
public interface RequestDelegate {
    /**
     * 发送一段字符串数据
     */
    void postPayload(String url, String payload, ResponseCallback callback);

    /**
     * 发送日志类参数
     */
    void postGameLog(String url, Map<String, String> params, ResponseCallback callback);
}
