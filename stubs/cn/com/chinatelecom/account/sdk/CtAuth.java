/*
 * Stand-in for the China Telecom account SDK's (cn.com.chinatelecom) entry point. The carrier
 * service is not available here: pre-login and the authorisation page answer "not available"
 * through the listener (result -8100, msg "not available").
 */
package cn.com.chinatelecom.account.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CtAuth {

    public static final int RESULT_NOT_AVAILABLE = -8100;

    private static CtAuth instance;

    private CtAuth() {
    }

    public static synchronized CtAuth getInstance() {
        if (instance == null) {
            instance = new CtAuth();
        }
        return instance;
    }

    public void init(Context context, String appId, String appSecret, boolean debug) {
    }

    public void requestPreLogin(Object config, ResultListener listener) {
        notAvailable(listener);
    }

    public void openAuthActivity(Context context, AuthPageConfig pageConfig, AuthViewConfig viewConfig, ResultListener listener) {
        notAvailable(listener);
    }

    public void finishAuthActivity() {
    }

    private void notAvailable(final ResultListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult("{\"result\":" + RESULT_NOT_AVAILABLE + ",\"msg\":\"not available\"}");
            }
        });
    }
}
