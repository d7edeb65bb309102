/*
 * Timing compares the ApplicationLike's recorded start with SystemClock.elapsedRealtime, and
 * cleanup goes through the Tinker instance of the application, so both must already be set up when
 * a crash arrives.
 */
package com.tordavex.sdk.tinker.crash;

import android.os.SystemClock;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.util.TinkerLog;

/**
 * A crash soon after start while a patch is loaded is taken as the patch's fault: the patch is
 * cleaned so the next start runs without it. Every crash then goes on to the handler that was set
 * before this one.
 */
public class TinkerUncaughtHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "Tinker.UncaughtHandler";
    /**
     * Ten seconds in elapsedRealtime milliseconds. Example: start at 5000 and crash at 12000 gives
     * 7000, a quick crash; a crash at 16000 gives 11000 and keeps the patch.
     */
    private static final long QUICK_CRASH_ELAPSE = 10 * 1000;

    private final ApplicationLike applicationLike;
    private final Thread.UncaughtExceptionHandler previous;

    public TinkerUncaughtHandler(ApplicationLike applicationLike) {
        this.applicationLike = applicationLike;
        // Captured at construction, so the crash is forwarded to the handler that was default at
        // that moment.
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            long elapsed = SystemClock.elapsedRealtime() - applicationLike.getApplicationStartElapsedTime();
            Tinker tinker = Tinker.with(applicationLike.getApplication());
            if (elapsed < QUICK_CRASH_ELAPSE && tinker.isTinkerLoaded()) {
                TinkerLog.e(TAG, "quick crash with a loaded patch, cleaning it");
                tinker.cleanPatch();
            }
        } catch (Throwable ignored) {
            // never hide the original crash
        }
        // With no earlier handler the crash goes no further than this method.
        if (previous != null) {
            previous.uncaughtException(thread, ex);
        }
    }
}
