// Stand-in for Tinker's com.tencent.tinker.loader.shareutil.ShareTinkerInternals (Tinker is not served by any registry).
package com.tencent.tinker.loader.shareutil;

import android.content.Context;

public class ShareTinkerInternals {

    public static final String TINKER_SHARE_PREFERENCE_CONFIG = "tinker_share_config";
    public static final String TINKER_ENABLE_CONFIG = "tinker_enable_";

    /** True on a JIT-only runtime (Android N before the first dex2oat); ART here is not. */
    public static boolean isVmJit() {
        return false;
    }

    public static boolean isTinkerEnableWithSharedPreferences(Context context) {
        if (context == null) {
            return false;
        }
        return context.getSharedPreferences(TINKER_SHARE_PREFERENCE_CONFIG, Context.MODE_MULTI_PROCESS)
                .getBoolean(TINKER_ENABLE_CONFIG, true);
    }

    /** The stand-in runs in one process; there is nothing else to kill. */
    public static void killAllOtherProcess(Context context) {
    }
}
