// Stand-in for the Huawei HMS agent's callback of enabling notification messages, which no registry
// serves. Nothing calls it here: HMS is not available.
package com.huawei.android.hms.agent.push.handler;

public interface EnableReceiveNotifyMsgHandler {

    void onResult(int rst);
}
