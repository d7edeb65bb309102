/*
 * Opens a URL with an ACTION_VIEW intent, but only after SdkContext confirms the URL is not
 * blocked.
 */
package com.fenvenex.shadow.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.fenvenex.shadow.base.SdkContext;

public class UrlOpener {
    public static boolean openUrl(Context context, String url) {
        // Empty or blocked URLs return false without starting anything.
        if (TextUtils.isEmpty(url) || !isAllowedUrl(url)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A non-Activity context has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is needed.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAllowedUrl(String url) {
        return !SdkContext.get().isUrlBlocked(url);
    }
}
