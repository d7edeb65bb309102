/*
 * Finds the current process name by matching this process's pid in the ActivityManager list of
 * running processes. isMainProcess compares that name with the package name.
 */
package com.pelraria.business.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * 进程判断
 */
public class ProcessUtils {

    private ProcessUtils() {
    }

    /**
     * 当前进程名与包名相同（取不到进程名时视为主进程）
     */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        // A failed lookup counts as the main process, so callers go ahead with main-process work
        // in that case.
        return name == null || name.equals(context.getPackageName());
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service or a null process list both give null.
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        int pid = Process.myPid();
        // The list is fetched a second time here; if no entry has this pid, the result is also
        // null.
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}
