/*
 * Callback for an HMS push request that switches receiving notification messages on or off. It
 * logs the returned result code, labelled by the direction requested at construction, and takes no
 * other action.
 */
package com.my.sdk.stpush.support.control.hw;

import com.huawei.android.hms.agent.push.handler.EnableReceiveNotifyMsgHandler;
import com.my.sdk.core_framework.log.LogUtils;

/**
 * 关闭或者打开通知栏消息的结果回调
 */
public class HwEnableNotifyMsgHandler implements EnableReceiveNotifyMsgHandler {

    /**
     * Fixed per instance, so one handler object describes a single on or off request.
     */
    private final boolean turnOn;

    public HwEnableNotifyMsgHandler(boolean turnOn) {
        this.turnOn = turnOn;
    }

    /**
     * 推送接口接收到华为推送服务端返回的结果时，此方法接口自动回调
     *
     * @param rst 接口返回结果码
     */
    @Override
    public void onResult(int rst) {
        LogUtils.e("STLOG_THIRD_PUSH_HW " + (turnOn ? "turnOnPush" : "turnOffPush") + " enableReceiveNotifyMsgHandler resultCode>>" + rst);
    }


}
