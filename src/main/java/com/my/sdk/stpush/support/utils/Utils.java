/*
 * Adds a main-process check to the empty checks of ObjectUtils. It finds this process among the
 * running app processes by pid and compares that entry's name with the package name.
 */
package com.my.sdk.stpush.support.utils;

import android.app.ActivityManager;
import android.content.Context;

import com.my.sdk.core_framework.utils.ObjectUtils;

import java.util.List;

/**
 * Checks of the push support code: the empty checks of {@link ObjectUtils} and the process check.
 */
public class Utils extends ObjectUtils {

    /** @return true when this process is the app's main one (named as the package) */
    public static boolean isMainProcess(Context context) {
        // A null context is the only case that gives false without looking anything up.
        if (context == null) return false;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // A missing ActivityManager, a null process list, no entry for this pid, or any
            // exception all count as the main process. Only a found entry with a different name,
            // such as "pkg:push", gives false.
            if (am == null) return true;
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes == null) return true;
            int pid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info != null && info.pid == pid) {
                    return context.getPackageName().equals(info.processName);
                }
            }
            return true;
        } catch (Exception e) {
            return true;
        }
    }
}
