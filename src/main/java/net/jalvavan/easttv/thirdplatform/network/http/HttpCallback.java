/*
 * Receives either the response text or an error code and message.
 */
package net.jalvavan.easttv.thirdplatform.network.http;

/**
 * 请求结果：响应文本或错误
 */
public interface HttpCallback {

    void onSuccess(String result);

    void onFailure(int errorCode, String errorMsg);
}
