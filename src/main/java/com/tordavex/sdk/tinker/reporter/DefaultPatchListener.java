/*
 * Gate consulted before a received patch is applied: it returns 0 to allow it or a negative code
 * for the first failing check, and logs that code with the path.
 */
package com.tordavex.sdk.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

/**
 * Checks a received patch before it may be applied.
 */
public class DefaultPatchListener implements PatchListener {

    private static final String TAG = "Tinker.DefaultPatchListener";
    public static final int ERROR_OK = 0;
    public static final int ERROR_PATCH_DISABLE = -1;
    public static final int ERROR_PATCH_NOTEXIST = -2;
    public static final int ERROR_JIT = -3;

    protected final Context context;

    public DefaultPatchListener(Context context) {
        this.context = context;
    }

    @Override
    public int onPatchReceived(String path) {
        int code = check(path);
        TinkerLog.i(TAG, "onPatchReceived: %s, check code %d", path, code);
        return code;
    }

    /**
     * The first failing check wins: Tinker off in code or in its shared preferences gives -1, then
     * a null path or a path that is not a regular file gives -2, then a JIT VM gives -3. Example:
     * disabled with a missing file still returns -1.
     */
    protected int check(String path) {
        if (!Tinker.with(context).isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(context)) {
            return ERROR_PATCH_DISABLE;
        }
        if (path == null || !new File(path).isFile()) {
            return ERROR_PATCH_NOTEXIST;
        }
        if (ShareTinkerInternals.isVmJit()) {
            return ERROR_JIT;
        }
        return ERROR_OK;
    }
}
