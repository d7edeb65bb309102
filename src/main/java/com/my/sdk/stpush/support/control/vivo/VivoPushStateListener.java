/*
 * Handles vivo push state callbacks for a turn-on or turn-off request, chosen by the flag given at
 * construction. Every callback is logged. Only a turn-on that reports state 0 reads the
 * registration id from PushClient and stores it with ThirdMsgManager under code 104.
 */
package com.my.sdk.stpush.support.control.vivo;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.support.ThirdMsgManager;
import com.my.sdk.stpush.support.utils.Utils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushStateListener implements IPushActionListener {

    private Context context;
    private boolean turnOn;

    public VivoPushStateListener(Context context,boolean turnOn) {
        this.context = context;
        this.turnOn = turnOn;
    }

    @Override
    public void onStateChanged(int state) {

        LogUtils.e("STLOG_STPushActivity onStateChanged-"+(turnOn ?"turnOnPush":"turnOffPush")+ ">>"+state);
        if(Utils.isEmpty(context)){
            return;
        }
        // Turn-off results and non-zero states stop after the log line.
        if(turnOn && state == 0){
            // The application context is used for both the PushClient lookup and setToken.
            Context appContext = context.getApplicationContext();

            ThirdMsgManager.getInstance().setToken(appContext, 104,
                    PushClient.getInstance(appContext).getRegId());
        }
    }
}
