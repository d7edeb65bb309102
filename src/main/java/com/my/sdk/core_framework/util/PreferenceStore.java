/*
 * Reads and writes typed values in private-mode SharedPreferences files, either in a named file or
 * in the framework's default file. Every method goes through prefs, so a null context or a null or
 * empty file name makes a write return false and a read return the given default. A null key has
 * the same effect. Writes use commit, so they block until the value is stored and report whether
 * that worked. The put/get, putValue/getValue and putString/getString names are aliases over the
 * same operations.
 */
package com.my.sdk.core_framework.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取: by file name and key, or in the framework's own file.
 */
public class PreferenceStore {

    private static final String DEFAULT_FILE = "com_my_sdk_core_framework_preference";

    private static SharedPreferences prefs(Context context, String fileName) {
        if (context == null || fileName == null || fileName.length() == 0) return null;
        // The application context is used whatever context is passed, so every caller gets the
        // same file for a given name.
        return context.getApplicationContext().getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static boolean putString(Context context, String fileName, String key, String value) {
        SharedPreferences sp = prefs(context, fileName);
        // The order of checks matters: a null sp or key returns false before edit is reached,
        // while a null value is passed on to putString.
        return sp != null && key != null && sp.edit().putString(key, value).commit();
    }

    public static String getString(Context context, String fileName, String key, String defValue) {
        SharedPreferences sp = prefs(context, fileName);
        return sp == null || key == null ? defValue : sp.getString(key, defValue);
    }

    public static boolean putString(Context context, String key, String value) {
        return putString(context, DEFAULT_FILE, key, value);
    }

    /**
     * A missing key and unavailable preferences both read as an empty string here, so a caller
     * cannot tell an absent key from a stored empty one.
     */
    public static String getString(Context context, String key) {
        return getString(context, DEFAULT_FILE, key, "");
    }

    /**
     * putValue and getValue add nothing over putString and getString on the default file.
     */
    public static boolean putValue(Context context, String key, String value) {
        return putString(context, key, value);
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static boolean put(Context context, String fileName, String key, String value) {
        return putString(context, fileName, key, value);
    }

    public static String get(Context context, String fileName, String key, String defValue) {
        return getString(context, fileName, key, defValue);
    }

    /**
     * Reading a key with a getter of a different type than the one it was stored with is left to
     * SharedPreferences, which throws ClassCastException.
     */
    public static boolean put(Context context, String fileName, String key, int value) {
        SharedPreferences sp = prefs(context, fileName);
        return sp != null && key != null && sp.edit().putInt(key, value).commit();
    }

    public static int get(Context context, String fileName, String key, int defValue) {
        SharedPreferences sp = prefs(context, fileName);
        return sp == null || key == null ? defValue : sp.getInt(key, defValue);
    }

    public static boolean put(Context context, String fileName, String key, long value) {
        SharedPreferences sp = prefs(context, fileName);
        return sp != null && key != null && sp.edit().putLong(key, value).commit();
    }

    public static long get(Context context, String fileName, String key, long defValue) {
        SharedPreferences sp = prefs(context, fileName);
        return sp == null || key == null ? defValue : sp.getLong(key, defValue);
    }

    public static boolean put(Context context, String fileName, String key, boolean value) {
        SharedPreferences sp = prefs(context, fileName);
        return sp != null && key != null && sp.edit().putBoolean(key, value).commit();
    }

    public static boolean get(Context context, String fileName, String key, boolean defValue) {
        SharedPreferences sp = prefs(context, fileName);
        return sp == null || key == null ? defValue : sp.getBoolean(key, defValue);
    }

    public static boolean contains(Context context, String fileName, String key) {
        SharedPreferences sp = prefs(context, fileName);
        return sp != null && key != null && sp.contains(key);
    }

    public static boolean remove(Context context, String fileName, String key) {
        SharedPreferences sp = prefs(context, fileName);
        return sp != null && key != null && sp.edit().remove(key).commit();
    }

    /**
     * Removes every key in the named file; only the context and the file name are checked, since
     * no key is involved.
     */
    public static boolean clear(Context context, String fileName) {
        SharedPreferences sp = prefs(context, fileName);
        return sp != null && sp.edit().clear().commit();
    }
}
