package com.renrefen.megatron.video.videodetail.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 视频页文字处理：点赞、播放数的显示和复制到剪贴板。
 */
public class TextHelper {

    private static final long TEN_THOUSAND = 10000L;

    /**
     * 点赞数，显示规则同 formatWanCount。
     */
    public static String formatCount(String count) {
        return formatWanCount(count);
    }

    /**
     * 播放、点赞数：一万以下原样，一万起以"万"为单位保留一位小数（"1.2w"），整万不带小数（"3w"）；
     * 空或不是数字时显示 "0"。
     */
    public static String formatWanCount(String count) {
        long value = parse(count);
        if (value < 0) {
            return "0";
        }
        if (value < TEN_THOUSAND) {
            return String.valueOf(value);
        }
        long tenths = value / 1000L;
        if (tenths % 10 == 0) {
            return (tenths / 10) + "w";
        }
        return String.format(Locale.US, "%.1fw", tenths / 10f);
    }

    public static void copyToClipboard(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager != null) {
            manager.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    /** 解析不了时返回 -1 */
    private static long parse(String count) {
        if (TextUtils.isEmpty(count)) {
            return -1;
        }
        try {
            return Long.parseLong(count.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
