// Stand-in for Tinker's com.tencent.tinker.lib.util.TinkerLog (Tinker is not served by any registry): formats and writes to android.util.Log unless another TinkerLogImp is set.
package com.tencent.tinker.lib.util;

import android.util.Log;

public class TinkerLog {

    public interface TinkerLogImp {
        void v(String tag, String msg);

        void d(String tag, String msg);

        void i(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    private static final TinkerLogImp DEFAULT = new TinkerLogImp() {
        public void v(String tag, String msg) {
            Log.v(tag, msg);
        }

        public void d(String tag, String msg) {
            Log.d(tag, msg);
        }

        public void i(String tag, String msg) {
            Log.i(tag, msg);
        }

        public void w(String tag, String msg) {
            Log.w(tag, msg);
        }

        public void e(String tag, String msg) {
            Log.e(tag, msg);
        }
    };

    private static TinkerLogImp imp = DEFAULT;

    public static void setTinkerLogImp(TinkerLogImp logImp) {
        imp = logImp == null ? DEFAULT : logImp;
    }

    private static String format(String fmt, Object... args) {
        if (args == null || args.length == 0) {
            return fmt;
        }
        try {
            return String.format(fmt, args);
        } catch (RuntimeException e) {
            return fmt;
        }
    }

    public static void v(String tag, String fmt, Object... args) {
        imp.v(tag, format(fmt, args));
    }

    public static void d(String tag, String fmt, Object... args) {
        imp.d(tag, format(fmt, args));
    }

    public static void i(String tag, String fmt, Object... args) {
        imp.i(tag, format(fmt, args));
    }

    public static void w(String tag, String fmt, Object... args) {
        imp.w(tag, format(fmt, args));
    }

    public static void e(String tag, String fmt, Object... args) {
        imp.e(tag, format(fmt, args));
    }
}
