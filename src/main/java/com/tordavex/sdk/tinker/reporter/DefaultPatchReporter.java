/*
 * Minimal PatchReporter that only logs which patch file was applied, whether it succeeded and the
 * cost in milliseconds; the context is kept protected for subclasses.
 */
package com.tordavex.sdk.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * Logs each patch install result.
 */
public class DefaultPatchReporter implements PatchReporter {

    private static final String TAG = "Tinker.DefaultPatchReporter";
    protected final Context context;

    public DefaultPatchReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onPatchResult(File patchFile, boolean success, long cost) {
        TinkerLog.i(TAG, "onPatchResult: file %s, success %b, cost %dms", patchFile, success, cost);
    }
}
