/*
 * Picks the short text that represents a view in tracked events.
 */
package com.tellelix.tracker.utils;

import android.text.TextUtils;
import android.view.View;

import com.tellelix.tracker.TrackMethodHook;

public class Utils {

    private static final int MAX_CONTENT_LENGTH = 50;

    /**
     * 控件展示的内容：轮播文字优先，其次控件文字，再次 contentDescription；最长 50 个字符
     */
    public static String getViewContent(View view, String bannerText) {
        String content = "";
        if (!TextUtils.isEmpty(bannerText)) {
            content = bannerText;
        } else if (view != null) {
            // A null view with no banner text yields an empty string.
            CharSequence text = TrackMethodHook.getViewText(view);
            if (TextUtils.isEmpty(text) && view.getContentDescription() != null) {
                text = view.getContentDescription();
            }
            content = text == null ? "" : text.toString();
        }
        content = content.trim();
        // Trimming happens before the cut, so surrounding spaces do not count toward the limit: "
        // Buy now  " becomes "Buy now".
        return content.length() > MAX_CONTENT_LENGTH ? content.substring(0, MAX_CONTENT_LENGTH) : content;
    }
}
