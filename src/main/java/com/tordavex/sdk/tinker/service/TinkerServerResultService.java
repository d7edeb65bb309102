/*
 * Result service whose settings live in static fields that the host sets before a patch runs; each
 * result is logged, passed to the listener, and on success may schedule a process kill.
 */
package com.tordavex.sdk.tinker.service;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tordavex.sdk.tinker.listener.PatchResultListener;
import com.tordavex.sdk.util.ChannelUtil;

/**
 * Receives patch results: tells the listener, and after a successful patch restarts the app (the
 * next time the screen goes off) when asked to.
 */
public class TinkerServerResultService extends AbstractResultService {

    private static final String TAG = "Tinker.TinkerServerResultService";
    /**
     * Static so the host can set it without a service instance; while null, results are only
     * logged.
     */
    private static PatchResultListener patchResultListener;
    private static boolean restartOnSuccess = false;

    public static void setPatchResultListener(PatchResultListener listener) {
        patchResultListener = listener;
    }

    public static void setRestartOnSuccess(boolean enable) {
        restartOnSuccess = enable;
    }

    @Override
    public void onPatchResult(PatchResult result) {
        if (result == null) {
            return;
        }
        TinkerLog.i(TAG, "onPatchResult: %s", result);
        if (patchResultListener != null) {
            patchResultListener.onPatchResult(result);
        }
        // Failures never schedule a kill. The listener hears the result first, and the waiter
        // registers on the application context so it can still fire after this service has
        // finished.
        if (result.isSuccess && restartOnSuccess) {
            new ChannelUtil.ScreenCleanWaiter(getApplicationContext(), new ChannelUtil.ScreenCleanListener() {
                @Override
                public void onScreenOff() {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            });
        }
    }
}
