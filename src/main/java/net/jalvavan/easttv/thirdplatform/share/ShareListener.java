/*
 * Share callbacks; onStart is optional and fires before the request is sent.
 */
package net.jalvavan.easttv.thirdplatform.share;

/**
 * 分享结果
 */
public interface ShareListener {

    /** 开始分享 */
    default void onStart() {
    }

    void onSuccess();

    void onFailure(Exception e);

    void onCancel();
}
