package com.pelraria.business.common.storage.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelraria.business.AppContext;

/**
 * 应用的本地设置缓存（SharedPreferences）。没有 Context 时读取返回默认值，写入返回 false。
 */
public class CacheHelper {

    public static final String PREFS_NAME = "pelraria_business_cache";

    private CacheHelper() {
    }

    private static SharedPreferences prefs() {
        Context context = AppContext.getContext();
        if (context == null) {
            context = AppContext.getApplication();
        }
        if (context == null) {
            return null;
        }
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按默认值的类型读取（String、Boolean、Integer、Long、Float）；类型不符或不存在时返回默认值
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null || !sp.contains(key)) {
            return defValue;
        }
        Object value = sp.getAll().get(key);
        if (defValue == null || value == null) {
            return (T) value;
        }
        if (defValue.getClass().isInstance(value)) {
            return (T) value;
        }
        // 存的类型与默认值不一致（比如 int 与 long）时，按默认值的类型换算
        try {
            if (defValue instanceof Long && value instanceof Number) {
                return (T) Long.valueOf(((Number) value).longValue());
            }
            if (defValue instanceof Integer && value instanceof Number) {
                return (T) Integer.valueOf(((Number) value).intValue());
            }
            if (defValue instanceof Float && value instanceof Number) {
                return (T) Float.valueOf(((Number) value).floatValue());
            }
            if (defValue instanceof String) {
                return (T) String.valueOf(value);
            }
        } catch (Exception ignored) {
        }
        return defValue;
    }

    /**
     * 按值的类型写入；其他类型写入 toString()，null 则删除
     */
    public static boolean put(String key, Object value) {
        SharedPreferences sp = prefs();
        if (sp == null || key == null) {
            return false;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            editor.putString(key, value.toString());
        }
        return editor.commit();
    }

    public static String getString(String key, String defValue) {
        return get(key, defValue);
    }

    public static boolean putString(String key, String value) {
        return put(key, value);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return get(key, defValue);
    }

    public static boolean putBoolean(String key, boolean value) {
        return put(key, value);
    }

    public static int getInt(String key, int defValue) {
        return get(key, defValue);
    }

    public static boolean putInt(String key, int value) {
        return put(key, value);
    }

    public static long getLong(String key, long defValue) {
        return get(key, defValue);
    }

    public static boolean putLong(String key, long value) {
        return put(key, value);
    }

    public static boolean remove(String key) {
        return put(key, null);
    }
}
