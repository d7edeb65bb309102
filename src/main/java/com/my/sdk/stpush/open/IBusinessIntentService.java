/*
 * Contract for the app's push service: one callback for the client id, one for penetrate data, one
 * for command results, and one each for a notification arriving and being clicked, each given a
 * Context.
 */
package com.my.sdk.stpush.open;

import android.content.Context;

import com.my.sdk.stpush.open.message.STCmdMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

/**
 * What the app's push service receives from the SDK.
 */
public interface IBusinessIntentService {

    void onReceiveClientId(Context context, String clientId);

    void onReceiveMessageData(Context context, STPenetrateMessage message);

    void onReceiveCommandResult(Context context, STCmdMessage message);

    void onNotificationMessageArrived(Context context, STNotificationMessage message);

    void onNotificationMessageClicked(Context context, STNotificationMessage message);
}
