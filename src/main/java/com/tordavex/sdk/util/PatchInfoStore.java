/*
 * Lazily built singleton over one private SharedPreferences file: init must run once with a
 * context before getInstance, and later init calls are ignored. Every accessor is synchronized and
 * every write uses commit, so a value is on disk when the setter returns.
 */
package com.tordavex.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What is known of patches on this device, kept in shared preferences: the installed patch
 * version, the last downloaded patch (version, MD5) still pending, and how often its install was
 * tried.
 */
public class PatchInfoStore {

    private static final String PREFS_NAME = "tordavex_patch_info";
    private static final String KEY_PATCH_VERSION = "patch_version";
    private static final String KEY_PENDING_VERSION = "pending_version";
    private static final String KEY_PATCH_MD5 = "patch_md5";
    private static final String KEY_INSTALL_RETRIES = "install_retries";

    private static PatchInfoStore sInstance;
    private final SharedPreferences prefs;

    private PatchInfoStore(Context context) {
        prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized void init(Context context) {
        if (sInstance == null) {
            sInstance = new PatchInfoStore(context);
        }
    }

    public static synchronized PatchInfoStore getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("PatchInfoStore.init must run first");
        }
        return sInstance;
    }

    /**
     * The installed patch version, or null when no patch was installed.
     */
    public synchronized Integer getPatchVersion() {
        // contains tells no patch apart from a stored 0, so the result is null rather than 0 when
        // nothing was installed.
        return prefs.contains(KEY_PATCH_VERSION) ? prefs.getInt(KEY_PATCH_VERSION, 0) : null;
    }

    public synchronized void setPatchVersion(Integer version) {
        if (version == null) {
            prefs.edit().remove(KEY_PATCH_VERSION).commit();
        } else {
            prefs.edit().putInt(KEY_PATCH_VERSION, version).commit();
        }
    }

    /**
     * Records a downloaded patch as pending; its install count starts over.
     */
    public synchronized void recordPatch(Integer version, String md5) {
        // Null inputs are stored as version 0 and an empty MD5, and the retry count is reset in
        // the same commit. Example: recordPatch(5, "ab") leaves pending 5, MD5 ab and retries 0.
        prefs.edit().putInt(KEY_PENDING_VERSION, version == null ? 0 : version)
                .putString(KEY_PATCH_MD5, md5 == null ? "" : md5)
                .putInt(KEY_INSTALL_RETRIES, 0)
                .commit();
    }

    public synchronized void recordInstallAttempt(String md5) {
        // Only attempts for the patch last recorded count; a null or different MD5 is ignored.
        // Example: after recordPatch(5, "ab"), two calls with "ab" give 2, and a call with "cd"
        // leaves 2.
        if (md5 != null && md5.equals(getLatestPatchMd5())) {
            prefs.edit().putInt(KEY_INSTALL_RETRIES, getInstallRetryCount() + 1).commit();
        }
    }

    public synchronized String getLatestPatchMd5() {
        return prefs.getString(KEY_PATCH_MD5, "");
    }

    /**
     * The pending version, 0 when none.
     */
    public synchronized Integer getPendingVersion() {
        return prefs.getInt(KEY_PENDING_VERSION, 0);
    }

    public synchronized int getInstallRetryCount() {
        return prefs.getInt(KEY_INSTALL_RETRIES, 0);
    }

    /**
     * Every change is already written synchronously; kept for callers that save after recording.
     */
    public synchronized void save() {
    }
}
