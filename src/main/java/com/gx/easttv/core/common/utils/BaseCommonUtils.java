/*
 * Static checks for emptiness, null arguments, network connectivity and external storage, mostly
 * delegating to ObjectUtils and StringUtils.
 */
package com.gx.easttv.core.common.utils;

import android.app.Notification;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.RemoteViews;

import com.gx.easttv.core.common.utils.lang.StringUtils;

/**
 * <p>通用判断</p>
 */
public class BaseCommonUtils {

    /**
     * null、空串、空集合、空 Map、空数组
     */
    public static boolean isEmpty(Object object) {
        return ObjectUtils.isEmpty(object);
    }

    public static boolean isStringEmpty(String str) {
        return StringUtils.isEmpty(str);
    }

    public static boolean isBlank(CharSequence cs) {
        return StringUtils.isBlank(cs);
    }

    /**
     * 两个字符串任一为空
     */
    public static boolean isEitherEmpty(CharSequence a, CharSequence b) {
        return StringUtils.isEmpty(a) || StringUtils.isEmpty(b);
    }

    /**
     * 没有参数，或任一参数为 null
     */
    public static boolean isAnyNull(Object... objects) {
        // Both an empty argument list and an explicit null array count as containing a null; for
        // example, isAnyNull() and isAnyNull((Object[]) null) both return true.
        if (objects == null || objects.length == 0) {
            return true;
        }
        for (Object object : objects) {
            if (object == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * 绘制参数(Canvas、Paint 等)任一为 null
     */
    public static boolean isInvalidDraw(Object... drawArgs) {
        // drawArgs is already an Object[], so it is passed through as the varargs array instead of
        // being wrapped as a single element.
        return isAnyNull(drawArgs);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context == null) {
            return false;
        }
        try {
            // Uses the application context for the system service. A SecurityException from a
            // missing network-state permission, or any other failure, is caught and reported as
            // not connected.
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 同 {@link #isNetworkConnected(Context)}
     */
    public static boolean isNetworkAvailable(Context context) {
        return isNetworkConnected(context);
    }

    /**
     * 外部存储已挂载
     */
    public static boolean isSDCardExsit() {
        // Only the exact mounted state counts; read-only media reports false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 把已在内存中的图片直接设到通知上；这里不缓存通知图片，总是返回 false，由调用方去加载
     */
    public static boolean tryBindCachedImage(Context context, RemoteViews views, Notification notification, String imgUrl) {
        // None of the arguments are read.
        return false;
    }
}
