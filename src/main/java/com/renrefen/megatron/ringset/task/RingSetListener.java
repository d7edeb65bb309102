/*
 * Alternate result listener for RingSetTask. code, msg and data receive the ring type, the title
 * and the result path.
 */
package com.renrefen.megatron.ringset.task;

/**
 * 铃声设置结果监听（主线程）；onCancel 表示没有修改系统设置的权限
 */
public interface RingSetListener {

    void onSuccess(int code, String msg, String data);

    void onFail(int code, String msg, String data);

    void onCancel(int errorCode, String errorMsg, String proceMsg);
}
