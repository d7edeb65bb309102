/*
 * Persists one AccountInfo as a JSON string under a single key in private shared preferences,
 * using Gson for both directions. Each method caches the preferences object in a static field on
 * its first call, and later calls reuse it whatever context they pass.
 */
package com.pelraria.business.app.account.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.AccountInfo;

public class AccountStorage {

    /*
     * 存储的标识
     */
    private static final String PREF_NAME = "zouduoduo_account";
    private static final String ACCOUNT_KEY = "account";
    private static SharedPreferences prefs;

    public static AccountInfo getAccountInfo(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        AccountInfo accountInfo = null;
        // A missing or empty stored string returns null. JSON that Gson cannot parse also returns
        // null, because the exception is only printed.
        String account = prefs.getString(ACCOUNT_KEY, "");
        if (!TextUtils.isEmpty(account)) {
            try {
                Gson gson = new Gson();
                accountInfo = gson.fromJson(account, AccountInfo.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return accountInfo;
    }

    public static void saveAccountInfo(Context context, AccountInfo accountInfo) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        }
        try {
            Gson gson = new Gson();
            String content = gson.toJson(accountInfo);
            // commit writes synchronously and its result is ignored; each save replaces the
            // previous JSON under the same key.
            prefs.edit().putString(ACCOUNT_KEY, content).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
