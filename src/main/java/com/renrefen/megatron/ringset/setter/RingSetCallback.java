/*
 * Receives the three outcomes of a RingSetTask, called on the main thread.
 */
package com.renrefen.megatron.ringset.setter;

/**
 * 铃声设置结果回调（主线程）
 */
public interface RingSetCallback {

    /**
     * When called from RingSetTask, resultPath is the new ringtone Uri string on success, the file
     * path on failure, and null when permission is missing.
     */
    void onSuccess(int type, String title, String resultPath);

    void onFailure(int type, String title, String resultPath);

    /**
     * 没有修改系统设置的权限
     */
    void onPermissionDenied(int type, String title, String resultPath);
}
