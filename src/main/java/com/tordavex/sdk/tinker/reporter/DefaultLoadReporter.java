/*
 * Minimal LoadReporter that only logs each load result with its folder, code and cost; the context
 * is stored but unused here and is protected so subclasses can use it.
 */
package com.tordavex.sdk.tinker.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.util.TinkerLog;

import java.io.File;

/**
 * Logs each patch load result.
 */
public class DefaultLoadReporter implements LoadReporter {

    private static final String TAG = "Tinker.DefaultLoadReporter";
    protected final Context context;

    public DefaultLoadReporter(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        TinkerLog.i(TAG, "onLoadResult: dir %s, code %d, cost %dms", patchDirectory, loadCode, cost);
    }
}
