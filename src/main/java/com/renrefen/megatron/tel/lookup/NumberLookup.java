/*
 * Resolves a phone number to a contact display name on a background thread and delivers the result
 * on the UI thread. query captures the resolver, and findName runs the blocking PhoneLookup query.
 * The callback always receives a CallInfo carrying the original number, with a null name when
 * nothing matched, the number was empty or the query threw.
 */
package com.renrefen.megatron.tel.lookup;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.renrefen.megatron.tel.lookup.bean.CallInfo;
import com.pelraria.lib.common.util.ThreadUtils;

/**
 * 通讯录查询来电号码：在后台线程查询，主线程回调；没有通讯录权限或查不到时 name 为空
 */
public class NumberLookup {

    public interface CallInfoCallback {
        void onCallInfo(CallInfo callInfo);
    }

    private NumberLookup() {
    }

    public static void query(Context context, final String phoneNum, final CallInfoCallback callback) {
        // A null context or callback drops the request, and no callback is ever made.
        if (context == null || callback == null) {
            return;
        }
        // The resolver is taken from the application context, so the background task holds no
        // reference to the caller's context.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                final CallInfo callInfo = new CallInfo(phoneNum, findName(resolver, phoneNum));
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCallInfo(callInfo);
                    }
                });
            }
        });
    }

    static String findName(ContentResolver resolver, String phoneNum) {
        if (TextUtils.isEmpty(phoneNum)) {
            return null;
        }
        // The number is URI-encoded before being appended, so characters such as + or # cannot
        // break the filter path.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNum));
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // 没有 READ_CONTACTS 权限
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
