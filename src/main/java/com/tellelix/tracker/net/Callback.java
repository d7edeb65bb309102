/*
 * As HttpRequetManager uses it, exactly one of the two methods runs for each request, and it runs
 * on the network IO thread.
 */
package com.tellelix.tracker.net;

/**
 * 请求结果回调：HTTP 200 时回调响应体，其余情况回调失败
 */
public interface Callback {
    void onResponse(String response);

    void onFailure();
}
