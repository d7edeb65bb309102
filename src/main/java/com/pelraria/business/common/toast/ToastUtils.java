package com.pelraria.business.common.toast;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.pelraria.business.AppContext;

/**
 * 显示 Toast 的便捷方法，任意线程可调用；没有 Context 或文字为空时不显示
 */
public class ToastUtils {

    private ToastUtils() {
    }

    public static void show(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT, false);
    }

    public static void show(int resId) {
        show(getString(resId));
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showCenterToast(CharSequence text) {
        showText(text, Toast.LENGTH_SHORT, true);
    }

    public static void showCenterToast(int resId) {
        showCenterToast(getString(resId));
    }

    /**
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     * @param center   是否居中显示
     */
    public static void showCustom(CharSequence text, int duration, boolean center) {
        showText(text, duration, center);
    }

    private static String getString(int resId) {
        Context context = AppContext.getContext();
        if (context == null || resId == 0) {
            return null;
        }
        try {
            return context.getString(resId);
        } catch (Exception e) {
            return null;
        }
    }

    private static void showText(final CharSequence text, final int duration, final boolean center) {
        final Context context = AppContext.getContext();
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        ToastManager.runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast toast = ToastManager.makeText(context, text, duration);
                if (center) {
                    toast.setGravity(Gravity.CENTER, 0, 0);
                }
                toast.show();
            }
        });
    }
}
