package com.pelraria.business.common.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 管理应用的 Toast：同一时刻只显示一个，新的替换旧的
 */
public class ToastManager {

    private static Toast current;
    private static Handler mainHandler;

    private ToastManager() {
    }

    public static synchronized void init() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * 生成 Toast（并取消正在显示的那个），调用方自己 show()
     */
    public static synchronized Toast makeText(Context context, CharSequence text, int duration) {
        cancel();
        current = Toast.makeText(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                text, duration);
        return current;
    }

    public static synchronized void cancel() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    /**
     * 在主线程执行（Toast 只能在主线程显示）
     */
    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        init();
        mainHandler.post(runnable);
    }
}
