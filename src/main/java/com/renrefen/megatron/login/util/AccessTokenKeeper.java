/*
 * Saves third-party OAuth tokens in SharedPreferences, in a separate private preferences file for
 * each platform number. Writing stores all four token fields in one apply. Reading rebuilds an
 * Oauth2AccessToken from them, and clearing empties that platform's file. With a null context
 * every method does nothing, and reading then returns an empty, non-null token.
 */
package com.renrefen.megatron.login.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelraria.business.app.account.bean.Oauth2AccessToken;

/**
 * 第三方平台授权令牌的本地存取，按平台分开保存
 */
public class AccessTokenKeeper {

    private static final String PREFS_NAME = "third_platform_access_token";
    private static final String KEY_UID = "uid";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_EXPIRES = "expires_in";

    /**
     * The platform number is appended to the file name, so platform 2 uses
     * "third_platform_access_token_2" and no two platforms share keys.
     */
    private static SharedPreferences prefs(Context context, int platform) {
        return context.getSharedPreferences(PREFS_NAME + "_" + platform, Context.MODE_PRIVATE);
    }

    public static void writeAccessToken(Context context, int platform, Oauth2AccessToken token) {
        if (context == null || token == null) {
            return;
        }
        // apply writes to disk in the background, but a read in the same process right afterwards
        // already sees the new values through the in-memory cache.
        prefs(context, platform).edit()
                .putString(KEY_UID, token.getUid())
                .putString(KEY_TOKEN, token.getToken())
                .putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
                .putLong(KEY_EXPIRES, token.getExpiresTime())
                .apply();
    }

    /** 没有保存过时各字段为空 */
    public static Oauth2AccessToken readAccessToken(Context context, int platform) {
        // Created before the context check, so even a null context returns a non-null token.
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences sp = prefs(context, platform);
        token.setUid(sp.getString(KEY_UID, ""));
        token.setToken(sp.getString(KEY_TOKEN, ""));
        token.setRefreshToken(sp.getString(KEY_REFRESH_TOKEN, ""));
        token.setExpiresTime(sp.getLong(KEY_EXPIRES, 0));
        return token;
    }

    public static void clear(Context context, int platform) {
        if (context == null) {
            return;
        }
        // Removes only this platform's file, and other platforms' tokens stay.
        prefs(context, platform).edit().clear().apply();
    }
}
