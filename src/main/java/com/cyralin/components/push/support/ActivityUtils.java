/*
 * Answers whether the host app is in the foreground, and finds, checks and starts a package's
 * launcher activity. checkForeground scans running processes on a single background thread, or
 * inline on platforms below Lollipop, and hands the answer to notifyResult, which delivers it
 * through the main-thread handler. launchIfBackground builds on that answer to start the launcher
 * activity only when the app is not in front. findLauncherActivity resolves the MAIN/LAUNCHER
 * activity name that startLauncherActivity and isLauncherTaskRunning load with Class.forName; the
 * other helpers query declared activities, running tasks and the Android ID.
 */
package com.cyralin.components.push.support;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.support.utils.StringUtils;
import com.my.sdk.stpush.support.utils.Utils;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Activity与前后台状态相关工具
 */
public class ActivityUtils
{
    /**
     * Receives the foreground answer from checkForeground; it is called on the main thread.
     */
    public interface ResultCallback
    {
        void onResult(boolean result);
    }

    /**
     * Handler bound to the main looper, so every callback posted by notifyResult runs on the UI
     * thread whichever thread produced the result.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so concurrent checkForeground calls are scanned one at a time in the
     * order they were submitted.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * 判断应用进程是否在前台, 结果在主线程回调
     */
    public static void checkForeground(final Context context, final ResultCallback callback)
    {
        // With no usable context the answer is false, still delivered through the callback.
        if (Utils.isEmpty(context))
        {
            notifyResult(callback, false);
            return;
        }
        // Below Lollipop the check runs synchronously on the caller's thread, but the result is
        // still posted to the main thread rather than returned.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
        {
            notifyResult(callback, isAppInForeground(context.getApplicationContext()));
            return;
        }
        // Recreates the worker if the field has been emptied, so the submit below has an executor
        // to run on.
        if (Utils.isEmpty(executor))
        {
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked again inside the task because it runs later, on the worker thread.
                if (Utils.isEmpty(context))
                {
                    notifyResult(callback, false);
                    return;
                }
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
                try
                {
                    // The system call is wrapped so an exception from it becomes an empty list and
                    // a false answer instead of a crash on the worker thread.
                    appProcesses = am.getRunningAppProcesses();
                } catch (Exception e)
                {
                    LogUtils.e(e);
                }
                if (Utils.isEmpty(appProcesses))
                {
                    notifyResult(callback, false);
                    return;
                }
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
                {
                    if (Utils.isEmpty(appProcess))
                    {
                        continue;
                    }
                    // Matches on the app's own main process name; the first matching entry decides
                    // the answer and the loop ends there.
                    if (appProcess.processName.equals(context.getApplicationInfo().processName))
                    {
                        // FOREGROUND or VISIBLE counts as in front; any lower importance, such as
                        // a service or cached process, gives false. For example, a process entry
                        // with importance VISIBLE yields true.
                        if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                                || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE)
                        {
                            notifyResult(callback, true);
                        } else
                        {
                            notifyResult(callback, false);
                        }
                        return;
                    }
                }
                // The app's process was not in the list, so it is treated as not in the
                // foreground.
                notifyResult(callback, false);
            }
        });
    }

    /**
     * Synchronous check used by the pre-Lollipop path: it compares the package of the topmost
     * task's top activity with the app's package. The process-list branch instead needs a
     * FOREGROUND process whose package list contains this package.
     */
    private static boolean isAppInForeground(Context context)
    {
        if (Utils.isEmpty(context))
        {
            return false;
        }

        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            List<ActivityManager.RunningAppProcessInfo> appProcesses = mActivityManager.getRunningAppProcesses();
            if (Utils.isEmpty(appProcesses))
            {
                return false;
            }
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
            {
                if (Utils.isEmpty(appProcess))
                {
                    continue;
                }
                if (Utils.isEmpty(appProcess.pkgList))
                {
                    continue;
                }
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
                {
                    for (String pkg : appProcess.pkgList)
                    {
                        if (StringUtils.equals(pkg, context.getPackageName()))
                            return true;
                    }
                }
            }
            return false;
        } else
        {
            // Only the most recent task is requested, since the question is whether this app owns
            // the top activity.
            List<ActivityManager.RunningTaskInfo> runningTaskInfos = mActivityManager.getRunningTasks(1);
            if (Utils.isEmpty(runningTaskInfos))
            {
                return false;
            }
            ComponentName componentName = runningTaskInfos.get(0).topActivity;
            return StringUtils.equals(componentName.getPackageName(), context.getPackageName());
        }

    }

    /**
     * Posts even when already on the main thread, so the callback always runs after the current
     * call returns, never inside checkForeground itself. A missing callback means the result is
     * dropped.
     */
    private static void notifyResult(final ResultCallback callback, final boolean result)
    {
        if (Utils.isEmpty(callback))
        {
            return;
        }
        if (Utils.isEmpty(mainHandler))
        {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                callback.onResult(result);
            }
        });
    }

    /**
     * Queries all MAIN/LAUNCHER activities and returns the first one, in the order the package
     * manager lists them, whose package equals packageName. It returns an empty string for a null
     * context, an empty name or no match.
     */
    public static String findLauncherActivity(Context androidContext, final String packageName)
    {
        String result = "";
        if (androidContext == null || StringUtils.isEmpty(packageName))
        {
            return result;
        }

        Intent resolveIntent = new Intent("android.intent.action.MAIN", null);
        resolveIntent.addCategory("android.intent.category.LAUNCHER");
        PackageManager pm = androidContext.getPackageManager();

        List<ResolveInfo> apps = pm.queryIntentActivities(resolveIntent, 0);

        if (Utils.isEmpty(apps))
        {
            return "";
        }

        for (int i = 0; i < apps.size(); i++)
        {
            String tempLauncherActivityName = ((ResolveInfo) apps.get(i)).activityInfo.name;
            String tempPackageName = ((ResolveInfo) apps.get(i)).activityInfo.packageName;
            if (StringUtils.equals(packageName, tempPackageName))
            {
                PushLogger.warn("tempPackageName>>" + tempPackageName + "\n" + "tempLauncherActivityName>>" + tempLauncherActivityName);
                return tempLauncherActivityName;
            }
        }
        return result;
    }

    /**
     * Asynchronous: the launch happens later on the main thread, and only when checkForeground
     * reports false.
     */
    public static void launchIfBackground(final Context context, final String packageName)
    {
        if (context == null || StringUtils.isEmpty(packageName))
        {
            return;
        }
        ActivityUtils.checkForeground(context, new ResultCallback()
        {
            @Override
            public void onResult(boolean result)
            {
                if (result)
                {
                    return;
                }
                startLauncherActivity(context, packageName);
            }
        });
    }

    /**
     * Does nothing if no launcher activity is found. The class is loaded by name in this process,
     * so a class that cannot be loaded is ignored and nothing starts.
     */
    public static void startLauncherActivity(final Context context, final String packageName)
    {
        final String launcherActivityName = findLauncherActivity(context, packageName);
        if (StringUtils.isEmpty(launcherActivityName))
        {
            return;
        }
        try
        {
            Intent intent = new Intent(context, Class.forName(launcherActivityName));
            // NEW_TASK is required for starting an activity from a context that may not be an
            // Activity, such as the application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ClassNotFoundException e)
        {
        }
    }

    /**
     * False when no launcher activity is found or its class cannot be loaded; otherwise defers to
     * isTaskRunning.
     */
    public static boolean isLauncherTaskRunning(final Context context, final String packageName)
    {
        String launcherActivityName = findLauncherActivity(context, packageName);
        if (StringUtils.isEmpty(launcherActivityName))
        {
            return false;
        }
        try
        {
            return isTaskRunning(context, Class.forName(launcherActivityName));
        } catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Resolves the class to a component, then looks for it as the base activity of up to 10
     * running tasks. A class that resolves to no activity gives false without querying tasks.
     */
    public static boolean isTaskRunning(Context context, Class<?> activityClass)
    {
        Intent intent = new Intent(context, activityClass);
        ComponentName cn = intent.resolveActivity(context.getPackageManager());
        if (cn != null)
        {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : runningTasks)
            {
                PushLogger.warn("taskInfo>>" + taskInfo.baseActivity);
                if (taskInfo.baseActivity.equals(cn))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds an explicit intent for the class name in this app's package and confirms it through a
     * resolved entry with the same activity name and package. A blank name returns false at once.
     */
    public static boolean isActivityDeclared(Context androidContext, String searchActivityName)
    {
        if (StringUtils.isEmpty(searchActivityName))
        {
            return false;
        }
        Intent intent = new Intent();
        intent.setClassName(androidContext.getPackageName(), searchActivityName);
        List<ResolveInfo> resolveInfos = androidContext.getPackageManager().queryIntentActivities(intent, 0);
        if (!Utils.isEmpty(resolveInfos))
        {
            for (ResolveInfo resolveInfo : resolveInfos)
            {
                String tempLauncherActivityName = resolveInfo.activityInfo.name;
                String tempPackageName = resolveInfo.activityInfo.packageName;
                if (StringUtils.equals(searchActivityName, tempLauncherActivityName)
                        && StringUtils.equals(androidContext.getPackageName(), tempPackageName))
                {
                    PushLogger.warn("tempPackageName>>" + tempPackageName + "\n" + "searchActivityName>>" + tempLauncherActivityName);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * Returns an empty string for a null context or when the settings lookup throws; otherwise it
     * returns whatever Settings.Secure yields for ANDROID_ID.
     */
    public static String getAndroidId(Context context)
    {
        if (context == null)
        {
            return "";
        }
        String androidId = "";
        try
        {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e)
        {
        }
        return androidId;
    }
}
