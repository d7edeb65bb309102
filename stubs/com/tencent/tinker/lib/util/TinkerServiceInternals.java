// Stand-in for Tinker's com.tencent.tinker.lib.util.TinkerServiceInternals (Tinker is not served by any registry): no patch service ever runs.
package com.tencent.tinker.lib.util;

import android.content.Context;

public class TinkerServiceInternals {
    public static boolean isTordaVexServiceRunning(Context context) {
        return false;
    }
}
