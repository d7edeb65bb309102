/*
 * Static helpers for checking the network, classifying URLs, resolving intents, parsing numbers
 * leniently and loading images through Glide. None of them keeps state.
 */
package com.fenvenex.dsp.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is absent or when no active network is connected.
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isHttpUrl(String url) {
        return !TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /**
     * An url with a scheme of its own (an app's deep link), such as "weixin://...".
     */
    public static boolean isSchemeUrl(String url) {
        return !TextUtils.isEmpty(url) && url.indexOf("://") > 0 && !isHttpUrl(url);
    }

    public static boolean canResolveIntent(Context context, Intent intent) {
        // True when at least one activity matches; the flags are 0.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * 0 for an empty or non-numeric text.
     */
    public static float toFloat(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0f;
        }
        try {
            // Surrounding whitespace is trimmed first, so " 1.5 " gives 1.5f, while "abc" gives 0.
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    public static void loadImage(ImageView imageView, String url) {
        // Does nothing for a null view or an empty url.
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }
}
