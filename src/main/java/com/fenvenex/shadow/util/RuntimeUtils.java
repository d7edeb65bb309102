/*
 * Decides whether the current process is the app's main one by comparing its name with the package
 * name. From API 28 it uses Application.getProcessName, and below that the running process list.
 */
package com.fenvenex.shadow.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

import com.fenvenex.shadow.base.SdkContext;

public class RuntimeUtils {

    /**
     * True in the process named like the package (and when that cannot be told).
     */
    public static boolean isMainProcess() {
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            String name = Application.getProcessName();
            return name == null || name.equals(SdkContext.getInstance().getContext().getPackageName());
        }
        Context context = SdkContext.getInstance().getContext();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list cannot be read, or the process's own pid is not in it, the answer
        // defaults to true.
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return true;
    }
}
