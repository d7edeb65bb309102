/*
 * Empties the patch download folder one file at a time with Tinker's delete helper; a null context
 * or an unlistable folder makes it a no-op.
 */
package com.tordavex.sdk.tinker.cache;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tordavex.sdk.server.utils.PatchFileUtil;

import java.io.File;

/**
 * Deletes the downloaded patch files.
 */
public class PatchCacheCleaner {

    private static final String TAG = "Tinker.PatchCacheCleaner";

    public static void clean(Context context) {
        if (context == null) {
            return;
        }
        File[] files = PatchFileUtil.getPatchDirectory(context).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            SharePatchFileUtil.safeDeleteFile(file);
        }
        // The count is the number of entries listed, not the number actually deleted.
        TinkerLog.i(TAG, "patch cache cleaned, %d files", files.length);
    }
}
