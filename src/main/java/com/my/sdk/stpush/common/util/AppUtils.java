package com.my.sdk.stpush.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.util.text.StringUtils;
import com.my.sdk.stpush.common.bean.Type;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Static helpers for foreground checks, launcher lookup and installed package listing; null or
 * empty input yields false, "" or an empty list rather than an exception.
 */
public class AppUtils {
    /**
     * A single worker keeps process-list queries for judgeAppForeground serial; callbacks are
     * still delivered on the main thread.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Returns false on null context, on failure of the system query and when no matching
     * foreground entry is found; it runs on the calling thread.
     */
    public static boolean isAppForeground(Context context) {
        if (ObjectUtils.isEmpty(context)) {
            return false;
        }
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);

        // Android 5.0 前
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            List<ActivityManager.RunningTaskInfo> taskInfos;
            try {
                // 最多获取一个即可
                taskInfos = activityManager.getRunningTasks(1);
            } catch (Exception exception) {
                return false;
            }
            if (ObjectUtils.isEmpty(taskInfos)) {
                return false;
            }
            // taskInfos is non-empty here, so index 0 exists; the top activity's package decides
            // the result.
            ComponentName runningActivity = taskInfos.get(0).topActivity;
            return StringUtils.equals(runningActivity.getPackageName(), context.getPackageName());
        }

        // Android 5.0 (包含)后
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos;
        try {
            appProcessInfos = activityManager.getRunningAppProcesses();
        } catch (Throwable throwable) {
            LogUtils.e("STLOG isAppForeground|" + throwable);
            appProcessInfos = null;
        }
        if (ObjectUtils.isEmpty(appProcessInfos)) {
            return false;
        }
        boolean result = false;
        for (ActivityManager.RunningAppProcessInfo info : appProcessInfos) {
            if (ObjectUtils.isEmpty(info)) {
                continue;
            }
            String[] pkgList = info.pkgList;
            if (ObjectUtils.isEmpty(pkgList)) {
                continue;
            }
            // RunningAppProcessInfo.IMPORTANCE_FOREGROUND前台进程
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                // The loop keeps scanning after a match; result only ever moves from false to
                // true.
                for (String processName : pkgList) {
                    if (StringUtils.equals(processName, context.getPackageName())) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null for a null view; a failed reflective lookup also returns null, since the
     * exception is swallowed.
     */
    public static Activity getActivityFromView(View view) {
        if (null == view) {
            return null;
        }
        Activity activity = null;
        // A DecorContext is not the Activity itself, so the owning window's context is read from
        // its private mPhoneWindow field.
        if (view.getContext().getClass().getName().contains("com.android.internal.policy.DecorContext")) {
            try {
                Field field = view.getContext().getClass().getDeclaredField("mPhoneWindow");
                if (null == field) {
                    return null;
                }
                field.setAccessible(true);
                Object obj = field.get(view.getContext());
                Class clazz = obj.getClass();
                Method method = clazz.getMethod("getContext");
                if (null == method) {
                    return null;
                }
                activity = (Activity) method.invoke(obj);
            } catch (Exception e) {

            }
        } else {
            // For any other context, wrappers are unwrapped to the owning Activity; a context
            // with no Activity behind it yields null.
            Context context = view.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            activity = context instanceof Activity ? (Activity) context : null;
        }
        return activity;
    }

    /**
     * 从 上下文中获取安装的应用信息列表
     *
     * @param context 上下文
     * @return 应用信息列表
     */
    public static List<Type> getInstalledApps(Context context) {
        return listInstalledApps(context, false);
    }

    /**
     * Returns a new list that is never null; any exception while listing yields the entries
     * collected so far.
     */
    public static List<Type> listInstalledApps(Context context,
                                               boolean containSystemInstalledApps) {
        List<Type> list = new ArrayList<>();
        if (null == context) {
            return list;
        }
        PackageManager packageManager = context.getPackageManager();
        try {
            List<PackageInfo> installedPackages = packageManager
                    .getInstalledPackages(0);
            if (null == installedPackages) {
                return list;
            }
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                if (null != packageInfo) {
                    String packageName = packageInfo.packageName;
                    // Packages with a blank name are skipped.
                    if (StringUtils
                            .isEmpty(StringUtils.trimToEmpty(packageName))) {

                        continue;
                    }
                    // containSystemInstalledApps 是否包含系统应用 ，
                    // true 是包含 false 是不包含
                    boolean flag = false;
                    // The FLAG_SYSTEM test is done only when system apps are excluded; when they
                    // are included every package passes.
                    if (!containSystemInstalledApps) {
                        flag = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
                    }
                    if (containSystemInstalledApps || (!flag)) {
                        Type type = new Type();
                        type.setPackageName(packageName);
                        CharSequence appName = packageManager
                                .getApplicationLabel(packageInfo.applicationInfo);
                        if (appName != null) {
                            type.setAppName(appName.toString());
                        }
                        type.setVersionName(packageInfo.versionName);
                        // Numeric fields are stored as decimal strings, e.g. versionCode 12
                        // becomes "12".
                        type.setVersionCode(packageInfo.versionCode + "");
                        type.setFirstInstallTime(packageInfo.firstInstallTime + "");
                        type.setLastUpdateTime(packageInfo.lastUpdateTime + "");
                        list.add(type);
                    }

                }

            }
            return list;
        } catch (Exception e) {
            return list;
        }
    }

    /**
     * True only when the activity's class name equals this app's launcher activity; a blank
     * launcher name gives false.
     */
    public static boolean isTopActivity(Context context, Activity activity) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(activity)) {
            return false;
        }
        String actName = AppUtils.getLauncherActivityName(context, context.getPackageName());
        if (ObjectUtils.trimToEmptyNull(actName)) {
            return false;
        }
        return StringUtils.equals(activity.getClass().getName(), actName);
    }

    /**
     * Returns the first launcher activity whose package matches, or "" when none is found; it
     * never returns null.
     */
    public static String getLauncherActivityName(Context context, String packageName) {
        if (ObjectUtils.isEmpty(context) || ObjectUtils.trimToEmptyNull(packageName)) {
            return "";
        }
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
        if (ObjectUtils.isEmpty(resolveInfoList)) {
            return "";
        }
        for (int i = 0; i < resolveInfoList.size(); i++) {
            if (ObjectUtils.isEmpty(resolveInfoList.get(i))) {
                continue;
            }
            String actName = resolveInfoList.get(i).activityInfo.name;
            if (StringUtils.equals(packageName, resolveInfoList.get(i).activityInfo.packageName)) {
                return actName;
            }
        }
        return "";
    }

    /**
     * Reports two flags: the main process (process name equals package name) and the process with
     * this pid whose name starts with the package name. Either counts as foreground at FOREGROUND
     * or VISIBLE importance.
     */
    public static void judgeAppForeground(final Context context, final ForegroundCallback callback) {
        if (ObjectUtils.isEmpty(context)) {
            return;
        }
        // Before Lollipop only one check exists, so the same value is passed for both flags on the
        // calling thread.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final boolean result = isAppForeground(context);
            notifyForeground(callback, result, result);
            return;
        }
        // The executor is rebuilt if the static field was cleared.
        if (ObjectUtils.isEmpty(executor)) {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Android 5.0 (包含)后
                List<ActivityManager.RunningAppProcessInfo> appProcesses;
                try {
                    ActivityManager activityManager = (ActivityManager)
                            context.getSystemService(Context.ACTIVITY_SERVICE);
                    appProcesses = activityManager.getRunningAppProcesses();
                } catch (Throwable throwable) {
                    LogUtils.e("STLOG judgeAppForeground" + throwable);
                    appProcesses = null;
                }
                // A failed or empty query reports both flags as false, so the callback is always
                // invoked when a context is given.
                if (ObjectUtils.isEmpty(appProcesses)) {
                    notifyForeground(callback, false, false);
                    return;
                }
                boolean isMainForeground = false;
                boolean isPushForeground = false;
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    if (ObjectUtils.isEmpty(appProcess)) {
                        continue;
                    }
                    String processName = appProcess.processName;
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    String packageName = null;
                    if (!ObjectUtils.isEmpty(applicationInfo)) {
                        packageName = applicationInfo.packageName;
                    }
                    if (ObjectUtils.trimToEmptyNull(processName)
                            || ObjectUtils.trimToEmptyNull(packageName)) {
                        continue;
                    }
                    boolean currentProcess = StringUtils.equals(processName, packageName);
                    if (currentProcess) {
                        isMainForeground = appProcess.importance == ActivityManager
                                .RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                        LogUtils.e("STLOG judgeAppForeground processName>>" + appProcess.processName
                                + "    isMainForeground>>" + isMainForeground);
                        // The main process is handled first and skipped, so with this pid it never
                        // also sets isPushForeground.
                        continue;
                    }
                    if (appProcess.pid == android.os.Process.myPid() && StringUtils.startsWith(processName, packageName)) {
                        isPushForeground = appProcess.importance == ActivityManager
                                .RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                        LogUtils.e("STLOG judgeAppForeground processName>>" + appProcess.processName
                                + "    isPushForeground>>" + isPushForeground);
                    }
                }
                // Argument order is push first, then main, matching ForegroundCallback.
                notifyForeground(callback, isPushForeground, isMainForeground);
            }
        });
    }

    /**
     * A null callback is ignored; otherwise the result is delivered on the main thread, directly
     * when already there.
     */
    private static void notifyForeground(final ForegroundCallback callback,
                                         final boolean isPushForeground, final boolean isMainForeground) {
        if (ObjectUtils.isEmpty(callback)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.onForegroundResult(isPushForeground, isMainForeground);
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onForegroundResult(isPushForeground, isMainForeground);
            }
        });
    }

    public interface ForegroundCallback {
        void onForegroundResult(final boolean isPushForeground, final boolean isMainForeground);
    }
}
