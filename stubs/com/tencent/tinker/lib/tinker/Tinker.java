// Stand-in for Tinker's com.tencent.tinker.lib.tinker.Tinker (Tinker is not served by any registry): holds what TinkerInstaller.install was given; enabled, but never has a patch loaded.
package com.tencent.tinker.lib.tinker;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;

import java.io.File;

public class Tinker {

    private static Tinker sInstance;

    private final Context context;
    private final File patchDirectory;
    private final TinkerLoadResult loadResult = new TinkerLoadResult();
    LoadReporter loadReporter;
    PatchReporter patchReporter;
    PatchListener patchListener;

    Tinker(Context context) {
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.patchDirectory = new File(this.context.getFilesDir(), "tinker");
    }

    /**
     * Before TinkerInstaller.install, this stub makes a bare instance with no listener or
     * reporters, unlike Tinker, whose with throws TinkerRuntimeException until it is installed.
     */
    public static synchronized Tinker with(Context context) {
        if (sInstance == null) {
            sInstance = new Tinker(context);
        }
        return sInstance;
    }

    static synchronized void create(Tinker tinker) {
        sInstance = tinker;
    }

    /**
     * Fixed true whatever flags the application was given, unlike Tinker, which reads them.
     */
    public boolean isTinkerEnabled() {
        return true;
    }

    public boolean isTinkerLoaded() {
        return false;
    }

    public boolean isMainProcess() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return context.getPackageName().equals(info.processName);
                }
            }
        }
        return true;
    }

    public TinkerLoadResult getTinkerLoadResultIfPresent() {
        return loadResult;
    }

    public PatchListener getPatchListener() {
        return patchListener;
    }

    public File getPatchDirectory() {
        return patchDirectory;
    }

    public File getPatchInfoFile() {
        return new File(patchDirectory, "patch.info");
    }

    public File getPatchInfoLockFile() {
        return new File(patchDirectory, "info.lock");
    }

    /** Deletes whatever lies in the patch directory. */
    public void cleanPatch() {
        File[] files = patchDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                SharePatchFileUtil.safeDeleteFile(file);
            }
        }
    }
}
