/*
 * Text result callback with two interchangeable success names; failures have a single method.
 */
package net.jalvavan.easttv.thirdplatform.network.http;

/**
 * 文本结果。onSuccess 与 onResponse 是同一回调的两个名字，实现其一即可。
 */
public interface HttpStringCallback {

    default void onSuccess(String result) {
        onResponse(result);
    }

    default void onResponse(String result) {
        onSuccess(result);
    }

    void onFailure(int errorCode, String errorMsg);
}
