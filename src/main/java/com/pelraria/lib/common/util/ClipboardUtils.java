/*
 * Puts plain text on the system clipboard and reports failure as false instead of throwing. An
 * empty string is copied; only null is refused.
 */
package com.pelraria.lib.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * <p>剪贴板</p>
 */
public class ClipboardUtils {

    /**
     * 复制文本，成功返回 true
     */
    public static boolean copyText(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager == null) {
                return false;
            }
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
