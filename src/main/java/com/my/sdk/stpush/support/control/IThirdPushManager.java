/*
 * Declares the calls a vendor push channel offers: set-up, a device support check, registering and
 * unregistering, turning push on or off, reading the token and setting a silent time window.
 */
package com.my.sdk.stpush.support.control;

import android.content.Context;

/**
 * A vendor (third platform) push channel.
 */
public interface IThirdPushManager {

    void init(Context context);

    boolean isSupportDevice(Context context);

    void register(Context context);

    void unRegister(Context context);

    void turnOnPush(Context context);

    void turnOffPush(Context context);

    String getToken(Context context);

    void setSilentTime(Context context, int beginHour, int hours);
}
