/*
 * Receives intents on the IntentService worker thread and routes each one by an integer action
 * code in its extras to one of the abstract callbacks from IBusinessIntentService, which a
 * subclass implements. onHandleIntent drops null intents and catches every Throwable, so a failing
 * callback is only logged and the service keeps running. processOnHandleIntent reads the extras
 * bundle and requires the action key to hold an Integer. It then fetches the Parcelable or String
 * stored under the key paired with that action and passes it on with the application context.
 */
package com.my.sdk.stpush.open;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.utils.EmptyUtils;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.open.message.STCmdMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

public abstract class STIntentService extends IntentService implements IBusinessIntentService {


    /**
     * The name passed to super only labels the worker thread that IntentService creates.
     */
    public STIntentService() {
        super("STIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        if (EmptyUtils.isEmpty(intent)) {
            return;
        }
        try {
            processOnHandleIntent(intent);
        } catch (Throwable e) {
            LogUtils.e("STLOG onHandleIntent|" + e);
        }
    }

    private void processOnHandleIntent(Intent intent) {
        Bundle bundle = AppUtils.getBundleFromIntent(intent);
        Context context = getApplicationContext();
        // The instanceof check matters because Bundle.getInt returns 0 for a missing or wrongly
        // typed value instead of failing. With the check, such a bundle returns here before the
        // switch runs.
        if (bundle == null || bundle.get("com_my_sdk_stpush_stppi_action") == null || !(bundle.get("com_my_sdk_stpush_stppi_action") instanceof Integer)) {
            return;
        }
        int action = bundle.getInt("com_my_sdk_stpush_stppi_action");
        switch (action) {
            case 10001:
                // getParcelable returns null when the key is absent, so the callback can receive
                // null. A value of another type throws ClassCastException, which onHandleIntent
                // catches and logs.
                STPenetrateMessage msg = (STPenetrateMessage) bundle.getParcelable("stpkpi_transmit");
                onReceiveMessageData(context, msg);
                break;
            case 10002:
                String cid = bundle.getString("stpkpi_client_id");
                onReceiveClientId(context, cid);
                break;
            case 10011:
                STNotificationMessage notifyMessage = (STNotificationMessage) bundle.getParcelable("stpkpi_notification_arrived");
                onNotificationMessageArrived(context, notifyMessage);
                break;
            case 10012:
                STNotificationMessage nfa = (STNotificationMessage) bundle.getParcelable("stpkpi_notification_clicked");
                onNotificationMessageClicked(context, nfa);
                break;
            case 10010:
                STCmdMessage stmCmdMsg = (STCmdMessage) bundle.getParcelable("stpkpi_cmd");
                onReceiveCommandResult(context, stmCmdMsg);
                break;
            // Unrecognised codes, such as 10003, are ignored without logging.
            default:
                break;
        }
    }
}
