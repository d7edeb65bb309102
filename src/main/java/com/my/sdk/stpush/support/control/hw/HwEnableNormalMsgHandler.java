/*
 * Callback for an HMS push request that enables or disables receiving normal messages. It only
 * logs the returned result code, labelled with whether the request was to turn push on or off.
 */
package com.my.sdk.stpush.support.control.hw;

import com.huawei.android.hms.agent.push.handler.EnableReceiveNormalMsgHandler;
import com.my.sdk.core_framework.log.LogUtils;

public class HwEnableNormalMsgHandler implements EnableReceiveNormalMsgHandler  {

    /**
     * Set by the caller at construction and used only to label the log line.
     */
    private final boolean turnOn;

    public HwEnableNormalMsgHandler(boolean turnOn) {
        this.turnOn = turnOn;
    }

    /**
     * 推送接口接收到华为推送服务端返回的结果时，此方法接口自动回调
     *
     * @param rst 接口返回结果码
     */
    @Override
    public void onResult(int rst) {
        LogUtils.e("STLOG_THIRD_PUSH_HW " + (turnOn ? "turnOnPush" : "turnOffPush") + " enableReceiveNormalMsgHandler resultCode>>" + rst);
    }


}
