/*
 * Emptiness and environment checks, also reached through subclasses under other names. isEmpty
 * runs a fixed order of type tests: null, zero-length text, arrays, collections, maps,
 * SparseArrays and JSON count as empty, and any other object does not. The white-space test is
 * available under two names. The permission and network checks turn a null context or any
 * exception into false.
 */
package com.my.sdk.core_framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.SparseArray;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 判空工具: null, blank text, empty arrays, collections, maps and JSON all count as empty.
 */
public class ObjectUtils {

    public static boolean isEmpty(Object obj) {
        if (obj == null) return true;
        // Text is judged by length only, so a string of spaces is not empty here; trimToEmptyNull
        // covers that case.
        if (obj instanceof CharSequence) return ((CharSequence) obj).length() == 0;
        // Array.getLength also handles primitive arrays; for example, an int[0] is empty.
        if (obj.getClass().isArray()) return Array.getLength(obj) == 0;
        if (obj instanceof Collection) return ((Collection<?>) obj).isEmpty();
        if (obj instanceof Map) return ((Map<?, ?>) obj).isEmpty();
        if (obj instanceof SparseArray) return ((SparseArray<?>) obj).size() == 0;
        if (obj instanceof JSONArray) return ((JSONArray) obj).length() == 0;
        if (obj instanceof JSONObject) return ((JSONObject) obj).length() == 0;
        // Any other type, such as a boxed number, is never empty.
        return false;
    }

    /**
     * @return true when the text is null or holds only white space
     */
    public static boolean trimToEmptyNull(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * Returns the same blank test as trimToEmptyNull, true for null, "" or "  ", rather than
     * trimmed text.
     */
    public static boolean trimToEmpty(String str) {
        return trimToEmptyNull(str);
    }

    public static boolean hasPermission(Context context, String permission) {
        // A null or blank permission name is refused before the system is asked.
        if (context == null || trimToEmptyNull(permission)) return false;
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNetConnected(Context context) {
        if (context == null) return false;
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) return false;
            NetworkInfo info = manager.getActiveNetworkInfo();
            // No active network, or one that is not yet connected, both count as offline.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
