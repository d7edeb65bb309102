/*
 * Stand-in for the China Mobile one-key login SDK's (com.cmic.sso) entry point. The carrier service
 * is not available here: the number pre-fetch and the login answer "not available" through the
 * listener (result code 200010, as the SDK does when it can't reach the carrier), and the network
 * type is reported as unknown.
 */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmic.sso.sdk.AuthThemeConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthnHelper {

    public static final String CODE_NOT_AVAILABLE = "200010";

    private static AuthnHelper instance;
    private AuthThemeConfig themeConfig;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
    }

    public void SMSAuthOn(boolean on) {
    }

    /**
     * The theme is stored but never read. Debug mode, SMS login and quitting the page do nothing
     * here, because no page is ever opened.
     */
    public void setAuthThemeConfig(AuthThemeConfig config) {
        this.themeConfig = config;
    }

    public void quitAuthActivity() {
    }

    public JSONObject getNetworkType(Context context) {
        JSONObject result = new JSONObject();
        try {
            result.put("operatorType", "0");
            result.put("networkType", "0");
        } catch (JSONException ignored) {
        }
        return result;
    }

    public void getPhoneInfo(String appId, String appKey, long timeout, TokenListener listener, int requestCode) {
        notAvailable(listener, requestCode);
    }

    public void loginAuth(String appId, String appKey, TokenListener listener, int requestCode) {
        notAvailable(listener, requestCode);
    }

    private void notAvailable(final TokenListener listener, final int requestCode) {
        if (listener == null) {
            return;
        }
        final JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_NOT_AVAILABLE);
            result.put("desc", "not available");
        } catch (JSONException ignored) {
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onGetTokenComplete(requestCode, result);
            }
        });
    }
}
