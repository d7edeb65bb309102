// Stand-in for Tinker's com.tencent.tinker.lib.tinker.TinkerInstaller (Tinker is not served by any registry): records the reporters and listener; a received patch only goes to the listener, nothing is installed.
package com.tencent.tinker.lib.tinker;

import android.content.Context;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;

public class TinkerInstaller {

    /**
     * resultServiceClass and upgradePatchProcessor are dropped, unlike Tinker, which hands them to
     * its patch service to run a received patch.
     */
    public static Tinker install(ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter,
                                 PatchListener listener, Class<? extends AbstractResultService> resultServiceClass,
                                 AbstractPatch upgradePatchProcessor) {
        Tinker tinker = new Tinker(applicationLike.getApplication());
        tinker.loadReporter = loadReporter;
        tinker.patchReporter = patchReporter;
        tinker.patchListener = listener;
        Tinker.create(tinker);
        return tinker;
    }

    public static void onReceiveUpgradePatch(Context context, String patchLocation) {
        PatchListener listener = Tinker.with(context).getPatchListener();
        if (listener != null) {
            listener.onPatchReceived(patchLocation);
        }
    }
}
