package com.renrefen.megatron.tel.action;

/**
 * 来电窗上的接听、挂断操作
 */
public interface CallAction {

    /**
     * 接听来电
     */
    void answer();

    /**
     * 来电已接通
     */
    void onAnswered();

    /**
     * 挂断来电
     */
    void disconnect();
}
