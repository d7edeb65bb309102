/*
 * Reads and writes typed values in SharedPreferences files and caches each opened file by name in
 * a shared map. Every public method is static synchronized on the class, so calls from different
 * threads run one at a time. The short overloads pass defaultPrefsName to the four-argument
 * versions. Those go through getValidPreferences, which rejects a blank file name or key before
 * getPreferences resolves the file. When no file is available, getters return the caller's default
 * and setters return false. Writes use commit, so they finish before returning and report whether
 * the write succeeded.
 */
package com.cyralin.components.push.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.my.sdk.stpush.support.utils.Utils;
import com.cyralin.components.push.core.PushConfig;

import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences存取工具
 */
public class PrefsStore
{
    public static final String keyPrefix = "cscp_tag_";
    public static final String defaultTag = keyPrefix + "lnmm";
    /**
     * Maps a file name to its SharedPreferences so each name is opened from the context only once
     * and reused afterwards.
     */
    private static ConcurrentHashMap<String, SharedPreferences> preferencesCache = new ConcurrentHashMap<String, SharedPreferences>();
    public static final String defaultPrefsName = IdGenerator.generate("com_cyralin_components_push_");

    /**
     * Returns null for a blank name, or when neither the given context nor PushConfig's stored
     * context is available. Otherwise it serves the cached instance or opens the file in private
     * mode and caches it.
     */
    private static SharedPreferences getPreferences(Context context, String prefsName)
    {
        if (Utils.trimToEmptyNull(prefsName))
        {
            return null;
        }
        if (Utils.isEmpty(context))
        {
            // Falls back to the context held by the PushConfig singleton, so callers may pass null
            // once that context has been set.
            context = PushConfig.getInstance().getContext();
        }
        if (Utils.isEmpty(context))
        {
            return null;
        }
        if (preferencesCache == null)
        {
            preferencesCache = new ConcurrentHashMap<String, SharedPreferences>();
        }
        SharedPreferences preferences = preferencesCache.get(prefsName);
        if (Utils.isEmpty(preferences))
        {
            preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        }
        if (!Utils.isEmpty(preferences))
        {
            preferencesCache.put(prefsName, preferences);
        }
        return preferences;
    }

    /**
     * 文件名或键为空时返回null
     */
    private static SharedPreferences getValidPreferences(Context context, String prefsName, String key)
    {
        // Checked before the file is opened, so a blank key never creates or caches a file.
        if (Utils.trimToEmptyNull(prefsName) || Utils.trimToEmptyNull(key))
        {
            return null;
        }
        return getPreferences(context, prefsName);
    }

    /**
     * The default-file overloads re-enter the synchronized four-argument versions; Java monitors
     * are reentrant, so the class lock is not deadlocked.
     */
    public synchronized static boolean putBoolean(Context context, String key, boolean value)
    {
        return putBoolean(context, defaultPrefsName, key, value);
    }

    public synchronized static boolean getBoolean(Context context, String key, boolean defaultValue)
    {
        return getBoolean(context, defaultPrefsName, key, defaultValue);
    }

    public synchronized static boolean putString(Context context, String key, String value)
    {
        return putString(context, defaultPrefsName, key, value);
    }

    public synchronized static String getString(Context context, String key, String defaultValue)
    {
        return getString(context, defaultPrefsName, key, defaultValue);
    }

    public synchronized static boolean putInt(Context context, String key, int value)
    {
        return putInt(context, defaultPrefsName, key, value);
    }

    public synchronized static int getInt(Context context, String key, int defaultValue)
    {
        return getInt(context, defaultPrefsName, key, defaultValue);
    }

    public synchronized static boolean putLong(Context context, String key, long value)
    {
        return putLong(context, defaultPrefsName, key, value);
    }

    public synchronized static long getLong(Context context, String key, long defaultValue)
    {
        return getLong(context, defaultPrefsName, key, defaultValue);
    }

    public synchronized static boolean clearDefault(Context context)
    {
        return clearPreferences(context, defaultPrefsName);
    }

    public synchronized static boolean remove(Context context, String key) {
        return removeKey(context, defaultPrefsName, key);
    }

    public synchronized static boolean hasKey(Context context, String key)
    {
        return containsKey(context, defaultPrefsName, key);
    }

    /**
     * SharedPreferences
     **/
    public synchronized static boolean putBoolean(Context context, String prefsName, String key, boolean value)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return false;
        }
        // commit writes synchronously and returns false if the write fails, which this method
        // passes on to the caller.
        return preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Returns defaultValue both when the file is unavailable and when the key is absent, so
     * callers cannot tell these cases apart.
     */
    public synchronized static boolean getBoolean(Context context, String prefsName, String key, boolean defaultValue)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return defaultValue;
        }
        return preferences.getBoolean(key, defaultValue);
    }

    public synchronized static boolean putString(Context context, String prefsName, String key, String value)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return false;
        }
        return preferences.edit().putString(key, value).commit();
    }

    public synchronized static String getString(Context context, String prefsName, String key, String defaultValue)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return defaultValue;
        }
        return preferences.getString(key, defaultValue);
    }

    public synchronized static boolean putInt(Context context, String prefsName, String key, int value)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return false;
        }
        return preferences.edit().putInt(key, value).commit();
    }

    public synchronized static int getInt(Context context, String prefsName, String key, int defaultValue)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return defaultValue;
        }
        return preferences.getInt(key, defaultValue);
    }

    public synchronized static boolean putLong(Context context, String prefsName, String key, long value)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return false;
        }
        return preferences.edit().putLong(key, value).commit();
    }

    public synchronized static long getLong(Context context, String prefsName, String key, long defaultValue)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return defaultValue;
        }
        return preferences.getLong(key, defaultValue);
    }

    /**
     * False for a blank key or unavailable file; otherwise the commit result, which is true even
     * if the key was not present.
     */
    public synchronized static boolean removeKey(Context context, String prefsName, String key)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return false;
        }
        return preferences.edit().remove(key).commit();
    }

    /**
     * Reports false rather than throwing when the name or key is blank or no context is available.
     */
    public synchronized static boolean containsKey(Context context, String prefsName, String key)
    {
        SharedPreferences preferences = getValidPreferences(context, prefsName, key);
        if (Utils.isEmpty(preferences))
        {
            return false;
        }
        return preferences.contains(key);
    }

    /**
     * Uses getPreferences directly because no key is involved; it removes every entry in the named
     * file but leaves the cached instance in place.
     */
    public synchronized static boolean clearPreferences(Context context, String prefsName)
    {
        SharedPreferences preferences = getPreferences(context, prefsName);
        if (Utils.isEmpty(preferences))
        {
            return false;
        }
        return preferences.edit().clear().commit();
    }
}
