/*
 * Resolves the Activity behind a Context and reports whether it is finishing or destroyed. The
 * many aliases all reduce to getActivity, isActivityDestroyed or isActivityFinishing. A null
 * context counts as invalid, while a context with no Activity behind it counts as valid.
 */
package com.gx.easttv.core.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

/**
 * <p>Activity 状态工具</p>
 * 参数为 Context：Activity 本身，或包着 Activity 的 ContextWrapper。
 * 不属于任何 Activity 的 Context(如 Application) 不算失效。
 */
public class ActivityUtils {

    /**
     * 从 Context 中找出所在的 Activity，找不到返回 null
     */
    public static Activity getActivity(Context context) {
        // Unwraps ContextWrapper layers one base context at a time until an Activity appears. A
        // context that is not a wrapper, or a null base context, ends the walk with null.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper that returns itself as its base would otherwise loop forever.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    /**
     * 同 {@link #getActivity(Context)}
     */
    public static Activity findActivity(Context context) {
        return getActivity(context);
    }

    /**
     * Activity 已销毁(onDestroy 之后)；context 为 null 也算
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        if (activity == null) {
            return false;
        }
        // Activity.isDestroyed exists only from API 17, so on older systems the short circuit
        // returns false without calling it.
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    /**
     * 同 {@link #isActivityDestroyed(Context)}
     */
    public static boolean isDestroyed(Context context) {
        return isActivityDestroyed(context);
    }

    /**
     * Activity 正在结束或已销毁；context 为 null 也算
     */
    public static boolean isActivityFinishing(Context context) {
        if (context == null) {
            return true;
        }
        Activity activity = getActivity(context);
        if (activity == null) {
            return false;
        }
        // The resolved activity itself is passed on, so isActivityDestroyed finds it again on the
        // first step of the walk.
        return activity.isFinishing() || isActivityDestroyed(activity);
    }

    /**
     * 同 {@link #isActivityFinishing(Context)}
     */
    public static boolean isFinishing(Context context) {
        return isActivityFinishing(context);
    }

    /**
     * 同 {@link #isActivityFinishing(Context)}
     */
    public static boolean isActivityFinished(Context context) {
        return isActivityFinishing(context);
    }

    /**
     * 同 {@link #isActivityFinishing(Context)}
     */
    public static boolean isActivityInvalid(Context context) {
        return isActivityFinishing(context);
    }

    /**
     * 同 {@link #isActivityFinishing(Context)}
     */
    public static boolean isContextInvalid(Context context) {
        return isActivityFinishing(context);
    }

    /**
     * 同 {@link #isActivityFinishing(Context)}
     */
    public static boolean isInvalid(Context context) {
        return isActivityFinishing(context);
    }
}
