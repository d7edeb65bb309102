/*
 * Stand-in for the China Unicom account SDK's (com.unicom.xiaowo) entry point. The carrier service
 * is not available here: getting the number and the login token answer "not available" through
 * the listener (resultCode 1, resultMsg "not available").
 */
package com.unicom.xiaowo.account.shield;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UniAccountHelper {

    private static UniAccountHelper instance;

    private UniAccountHelper() {
    }

    public static synchronized UniAccountHelper getInstance() {
        if (instance == null) {
            instance = new UniAccountHelper();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey) {
    }

    public void setTimeout(int connectTimeout, int readTimeout, int totalTimeout) {
    }

    public void getLoginPhone(Context context, ResultListener listener) {
        notAvailable(listener);
    }

    public void getLoginToken(Context context, String accessCode, ResultListener listener) {
        notAvailable(listener);
    }

    private void notAvailable(final ResultListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult("{\"resultCode\":1,\"resultMsg\":\"not available\",\"resultData\":\"\"}");
            }
        });
    }
}
