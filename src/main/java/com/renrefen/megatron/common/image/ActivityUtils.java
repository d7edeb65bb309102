/*
 * Static helpers for work tied to an activity: whether an activity is usable, a transparent status
 * bar with dark icons, and showing, hiding and detecting the soft keyboard. The status bar and
 * show-keyboard helpers do nothing for a missing, finishing or destroyed activity. The hide and
 * detect helpers check only for null.
 */
package com.renrefen.megatron.common.image;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 页面相关的小工具：页面是否可用、沉浸式浅色状态栏、软键盘的显示与隐藏。
 */
public class ActivityUtils {

    public static boolean isActivityAvailable(Activity activity) {
        // A page counts as unavailable when it is null, finishing or already destroyed.
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /**
     * Transparent status bar drawn over the page, with dark icons on API 23 and above.
     */
    public static void applyStatusBar(Context context) {
        // Unwraps ContextWrapper layers to reach the Activity; a context with none, such as the
        // application, makes this do nothing.
        Activity activity = findActivity(context);
        if (!isActivityAvailable(activity)) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with the translucent flag cleared and the system bar
        // background drawn by the window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Lays the content out behind the status bar while keeping the insets stable.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag, available from API 23, makes the status bar icons dark.
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    public static void showSoftKeyboard(Activity activity, View view) {
        if (!isActivityAvailable(activity) || view == null) {
            return;
        }
        // Focus comes first, because the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With nothing focused, the decor view's token is used; it belongs to the same window.
        View view = focus != null ? focus : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void closeSoftKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    /**
     * The keyboard counts as showing when it covers more than a quarter of the window height.
     */
    public static boolean isSoftKeyboardShowing(Activity activity) {
        if (activity == null) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        decorView.getWindowVisibleDisplayFrame(visible);
        int height = decorView.getHeight();
        // Example: a height of 2000 with a visible bottom at 1400 leaves 600 hidden, more than
        // 500, so this returns true. A height of 0 before layout gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }

    private static Activity findActivity(Context context) {
        // Walks the base contexts outward until it finds an Activity or a context that is not a
        // wrapper; null input also returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
