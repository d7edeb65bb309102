/*
 * Static helpers for the push SDK that query Android system services, the package manager, intents
 * and JSON, and turn failures into neutral results. Foreground checks read running tasks before
 * Android 5.0 and running app processes from then on. judgeAppForeground runs its process scan on
 * the shared single-thread executor and hands both flags to its callback on the main thread
 * through notifyForeground. getBundleFromIntent, getPayloadBundle, putBundleToIntent and
 * updateConfigService all store and read intent bundles under one shared extra key.
 * updateConfigService ties several helpers together: it checks for the main process, attaches the
 * bundle and starts STPushService.
 */
package com.my.sdk.stpush.common.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningServiceInfo;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import com.my.sdk.core_framework.app.AppInfoManager;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.utils.HashUtils;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.core_framework.utils.lang.NumberUtils;
import com.my.sdk.core_framework.util.text.StringUtils;
import com.my.sdk.stpush.business.STPushService;
import com.my.sdk.stpush.common.bean.Type;
import com.my.sdk.stpush.common.inner.PushConfig2;
import com.my.sdk.stpush.global.ActivityLifecycleMonitor;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;

/**
 * Static helpers for foreground checks, launcher lookup and installed package listing; null or
 * empty input yields false, "" or an empty list rather than an exception. Also the push SDK's
 * helpers for JSON list conversion, process and service checks, intent bundle plumbing, URL
 * parsing and file paths.
 */
public class AppUtils {
    /**
     * Shared single-thread executor, so judgeAppForeground scans run one at a time in submission
     * order; judgeAppForeground recreates it if it is ever null.
     */
    private static Executor executor = Executors.newSingleThreadExecutor();

    /**
     * Returns true only when this app's package is in front. Before Android 5.0 the package of the
     * top activity in the most recent task must match. From 5.0 on, some process with
     * IMPORTANCE_FOREGROUND must list the package in pkgList. A null context, a system call that
     * throws or an empty result all give false, and unlike judgeAppForeground, IMPORTANCE_VISIBLE
     * does not count here.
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
                // Any exception from getRunningTasks is treated as the app being in the
                // background.
                return false;
            }
            if (ObjectUtils.isEmpty(taskInfos)) {
                return false;
            }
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
        // The loop does not stop at the first match, so result ends true if any foreground process
        // lists the package, however many do.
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
                // pkgList entries are compared with this app's package name; a process hosting
                // several packages matches if any one of them equals it.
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
     * Finds the Activity behind a view's context. For contexts whose class name contains
     * DecorContext, reflection reads the mPhoneWindow field and casts that window's getContext()
     * result to Activity. Any reflective failure, a missing field or a non-Activity context is
     * swallowed and yields null, and a null view also yields null.
     */
    public static Activity getActivityFromView(View view) {
        if (null == view) {
            return null;
        }
        Activity activity = null;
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
            // Unwrapping stops at the first Activity met, so a wrapper that is itself an Activity
            // is returned as is.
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
        // Same as listInstalledApps with system apps excluded.
        return listInstalledApps(context, false);
    }

    /**
     * Builds one Type per installed package, holding the package name and label plus the version
     * name, version code, first install time and last update time, the last three as decimal
     * strings. Packages with a null PackageInfo or a blank name are skipped, and when
     * containSystemInstalledApps is false, packages whose ApplicationInfo carries FLAG_SYSTEM are
     * left out. A null context gives an empty list, and an exception mid-scan returns the entries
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
                    if (StringUtils
                            .isEmpty(StringUtils.trimToEmpty(packageName))) {

                        continue;
                    }
                    // containSystemInstalledApps 是否包含系统应用 ，
                    // true 是包含 false 是不包含
                    boolean flag = false;
                    // flag stays false when system apps are wanted, so the test below then admits
                    // every package.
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
                        // Numeric fields become strings by concatenation, e.g. versionCode 42
                        // becomes "42", and install times keep their full millisecond digits.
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
     * Does not inspect the task stack. It returns true only when the class name of activity equals
     * the launcher activity that getLauncherActivityName finds for this app's own package. Null
     * inputs or no launcher entry give false.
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
     * Queries every activity on the device that answers ACTION_MAIN with CATEGORY_LAUNCHER and
     * returns the class name of the first one whose package equals packageName, in the package
     * manager's result order. If a package has several launcher activities, only that first one is
     * returned. A null context, a blank package, no results or no match all give an empty string.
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
     * Reports two flags through callback. One says whether the app's main process, the process
     * named exactly like the package, is foreground or visible. The other says the same for the
     * calling process when it is a different process of the app. Before Android 5.0 it runs
     * isAppForeground synchronously and passes that one result as both flags. From 5.0 the scan
     * runs on executor, so the method returns before the callback fires. A null context returns
     * without any callback.
     */
    public static void judgeAppForeground(final Context context, final ForegroundCallback callback) {
        if (ObjectUtils.isEmpty(context)) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final boolean result = isAppForeground(context);
            notifyForeground(callback, result, result);
            return;
        }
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
                // No process list, or one the system refused to give, reports both flags as false.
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
                    // Read on every iteration but the same each time; a null ApplicationInfo
                    // leaves packageName null, and the blank check below then skips the process.
                    ApplicationInfo applicationInfo = context.getApplicationInfo();
                    String packageName = null;
                    if (!ObjectUtils.isEmpty(applicationInfo)) {
                        packageName = applicationInfo.packageName;
                    }
                    if (ObjectUtils.trimToEmptyNull(processName)
                            || ObjectUtils.trimToEmptyNull(packageName)) {
                        continue;
                    }
                    // Example with package com.example.app: a process named com.example.app sets
                    // the main flag, and a process named com.example.app:push that has this pid
                    // sets the push flag. The continue stops the main process from also setting
                    // the push flag when it is the caller.
                    boolean currentProcess = StringUtils.equals(processName, packageName);
                    if (currentProcess) {
                        // IMPORTANCE_VISIBLE counts too, so a process whose UI is visible but not
                        // focused still reads as foreground.
                        isMainForeground = appProcess.importance == ActivityManager
                                .RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                        LogUtils.e("STLOG judgeAppForeground processName>>" + appProcess.processName
                                + "    isMainForeground>>" + isMainForeground);
                        continue;
                    }
                    if (appProcess.pid == android.os.Process.myPid() && StringUtils.startsWith(processName, packageName)) {
                        isPushForeground = appProcess.importance == ActivityManager
                                .RunningAppProcessInfo.IMPORTANCE_FOREGROUND || appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
                        LogUtils.e("STLOG judgeAppForeground processName>>" + appProcess.processName
                                + "    isPushForeground>>" + isPushForeground);
                    }
                }
                notifyForeground(callback, isPushForeground, isMainForeground);
            }
        });
    }

    /**
     * Delivers results on the main thread. It runs the callback inline when already on the main
     * looper; otherwise it posts the callback to a Handler on that looper, so it runs later. A
     * null callback drops the result.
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

    /**
     * Callback for judgeAppForeground, invoked on the main thread with the caller-process flag
     * first and the main-process flag second.
     */
    public interface ForegroundCallback {
        void onForegroundResult(final boolean isPushForeground, final boolean isMainForeground);
    }

    /**
     * Copies each element's optString value into a new list, skipping those that
     * ObjectUtils.trimToEmpty flags; a null or empty array gives an empty list, never null.
     */
    public static ArrayList<String> toStringList(JSONArray jsonArray){
        ArrayList<String> list = new ArrayList<>();
        if (!ObjectUtils.isEmpty(jsonArray) && jsonArray.length() > 0){
            for (int i=0;i<jsonArray.length();i++){
                String string = jsonArray.optString(i);
                if (!ObjectUtils.trimToEmpty(string)){
                    list.add(string);
                }
            }
        }
        return list;
    }

    /**
     * Raw-typed copy of the array's elements read through opt, skipping those that
     * ObjectUtils.isEmpty flags; a null or empty array gives an empty list.
     */
    public static ArrayList toObjectList(JSONArray jsonArray){
        ArrayList list = new ArrayList();
        if (!ObjectUtils.isEmpty(jsonArray) && jsonArray.length() > 0){
            for (int i=0;i<jsonArray.length();i++){
                Object object = jsonArray.opt(i);
                if (!ObjectUtils.isEmpty(object)){
                    list.add(object);
                }
            }
        }
        return list;
    }

    /**
     * 本次运行的app进程是否是主进程
     *
     * @return 是true 否false
     */
    public static boolean isAppMainProcess(Context context) {
        if (ObjectUtils.isEmpty(context)) {
            return false;
        }
        // 本次运行的app进程号
        int currentPID = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> pids;
        try {
            pids = am.getRunningAppProcesses();
        } catch (Exception e) {
            return false;
        }
        if (ObjectUtils.isEmpty(pids)) {
            return false;
        }
        for (RunningAppProcessInfo processInfo : pids) {
            if (ObjectUtils.isEmpty(processInfo)) {
                continue;
            }
            // The entry with this process's pid decides, and its process name must equal the
            // package name exactly, so a secondary process such as pkg:remote gives false. If no
            // entry has this pid, or the list cannot be read, the result is false.
            if (processInfo.pid == currentPID) {
                return context.getApplicationInfo().packageName.equals(processInfo.processName);
            }
        }
        return false;
    }

    /**
     * Builds a string of lengthOfString characters, each drawn independently and uniformly from
     * the 62 letters and digits; zero or a negative length gives an empty string.
     */
    public static String randomString(int lengthOfString) {
        String val = "";
        Random random = new Random();
        StringBuffer result = new StringBuffer();
        String[] char_array = {"a", "b", "c", "d", "e", "f", "g",
                "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s",
                "t", "u", "v", "w", "x", "y", "z", "A", "B", "C", "D", "E",
                "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
                "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "0", "1", "2", "3",
                "4", "5", "6", "7", "8", "9"};
        for (int i = 0; i < lengthOfString; i++) {
            // 62 is the length of char_array, so the index runs from 0 to 61; the bound and the
            // array must change together.
            String str = char_array[random.nextInt(62)];
            result.append(str);
        }
        val = result.toString();
        return val;
    }

    /**
     * 检查包是否存在
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 是否安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (StringUtils.isEmpty(packageName)) {
            return false;
        }
        // context must be non-null; the scan is linear over every installed package and stops at
        // the first exact name match.
        List<PackageInfo> infos = context.getPackageManager().getInstalledPackages(0);
        if (infos != null) {
            for (int i = 0; i < infos.size(); i++) {
                PackageInfo packageInfo = infos.get(i);
                if (StringUtils.equals(packageInfo.packageName, packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 用于版本大小比较的版本号转换
     *
     * @param version version = 2.1.1 2.2.3 3.0.0
     */
    public static String versionToCode(String version) {
        if (ObjectUtils.isEmpty(version)) {
            return "";
        }
        // Each dot-separated part is parsed as an int (0 when not numeric) and zero-padded to at
        // least two digits, then the parts are concatenated: "2.1.1" gives "020101" and "2.10.3"
        // gives "021003". Codes of equal length therefore compare in version order while every
        // part stays below 100.
        String[] parts = StringUtils.split(version, ".");
        String value = "";
        for (String s : parts) {
            String t = String.format("%1$02d", NumberUtils.toInt(s, 0));
            value += t;
        }
        return value;
    }

    /**
     * Removes only the first occurrence of any listed administrative-division word, wherever it
     * falls: "广东省" gives "广东" and "内蒙古自治区" gives "内蒙古". At each position the alternatives are
     * tried in listed order, so 自治州 and 自治区 win over the shorter 自治. Text with no match comes back
     * unchanged, and null or empty input gives "".
     */
    public static String stripRegionSuffix(String region) {
        if (TextUtils.isEmpty(region)) {
            return "";
        }
        Pattern p = Pattern.compile("省|市|自治州|自治区|地区|林区|自治|特别行政区|新区");
        Matcher m = p.matcher(region);
        if (!m.find()) {
            return region;
        }
        return m.replaceFirst("");
    }

    public static LinkedHashMap<String, String> parseQueryParams(String urlString) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            URL url = new URL(urlString);
            String query = url.getQuery();
            if (StringUtils.isEmpty(StringUtils.trimToEmpty(query))) {
                return map;
            }
            String[] queryParts = StringUtils.split(query, "&");
            if (ObjectUtils.isEmpty(queryParts)) {
                return map;
            }
            for (int i=0;i<queryParts.length;i++) {
                String tmpString = queryParts[i];
                if (StringUtils.isEmpty(StringUtils.trimToEmpty(tmpString))) {
                    continue;
                }
                String[] pairParts = StringUtils.split(tmpString, "=");
                if (ObjectUtils.isEmpty(pairParts)) {
                    continue;
                }
                if (pairParts.length == 2) {
                    map.put(pairParts[0], pairParts[1]);
                } else {
                    map.put(pairParts[0], null);
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

    public static boolean isHttpUrl(String urlString) {
        return URLUtil.isHttpsUrl(urlString) || URLUtil.isHttpUrl(urlString);
    }

    private static boolean isViewVisible(View view) {
        if (ObjectUtils.isEmpty(view)) {
            return false;
        }
        return view.isShown();
    }

    /**
     * Calls PowerManager.isScreenOn through reflection; a missing service or any reflective
     * failure yields false.
     */
    private static boolean isScreenOn(Context context) {
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (ObjectUtils.isEmpty(powerManager)) {
                return false;
            }
            Method reflectMethod = powerManager.getClass().getMethod("isScreenOn");
            if (ObjectUtils.isEmpty(reflectMethod)) {
                return false;
            }

            Object socketResult = reflectMethod.invoke(powerManager);
            return (Boolean) socketResult;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Decimal string of obj.hashCode(), or null for input that ObjectUtils.isEmpty flags.
     */
    public static String hashCodeString(Object obj) {
        if (ObjectUtils.isEmpty(obj)) {
            return null;
        }
        return obj.hashCode() + "";
    }

    /**
     * Returns HashUtils.hash over the string form of the extra array, a random UUID and 50 random
     * characters, so repeated calls with the same arguments are expected to differ. A null context
     * gives an empty string.
     */
    public static String generateUniqueId(Context context, String... extra) {
        if (ObjectUtils.isEmpty(context)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        if (!ObjectUtils.isEmpty(extra)) {
            for (String tmp : extra) {
                sb.append(tmp);
            }
        }
        String strUniqueId = HashUtils.hash(extra.toString() + UUID.randomUUID().toString() +
                        randomString(50));
        return strUniqueId;
    }

    /**
     * True when context is null, or when either the STPUSH_APP_KEY or the STPUSH_APP_SECRET
     * manifest meta-data value is blank.
     */
    public static boolean isMissingAppCredentials(Context context) {
        if (ObjectUtils.isEmpty(context)) {
            return true;
        }
        String appKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");
        String appSecret = ManifestUtils.getMetaData(context, "STPUSH_APP_SECRET");
        return ObjectUtils.trimToEmptyNull(appKey) || ObjectUtils.trimToEmptyNull(appSecret);
    }

    /**
     * The bundle lives under the extra key shared with getPayloadBundle and putBundleToIntent;
     * changing the key in one place breaks the others.
     */
    public static Bundle getBundleFromIntent(Intent intent) {
        if (ObjectUtils.isEmpty(intent)) {
            return null;
        }
        return intent.getBundleExtra("com_my_sdk_stpush_bundle_extra");
    }

    /**
     * Merges the top-level st_payload string extra into the SDK bundle, creating a bundle when the
     * intent has none. A blank payload leaves the bundle as found, which may be null.
     */
    public static Bundle getPayloadBundle(Intent intent) {
        if (ObjectUtils.isEmpty(intent)) {
            return null;
        }
        Bundle cacheBundle = intent.getBundleExtra("com_my_sdk_stpush_bundle_extra");
        String strPayload = intent.getStringExtra("st_payload");
        if (!ObjectUtils.trimToEmptyNull(strPayload)) {
            if (ObjectUtils.isEmpty(cacheBundle)) {
                cacheBundle = new Bundle();
            }
            cacheBundle.putString("st_payload", strPayload);
        }
        return cacheBundle;
    }

    /**
     * A null intent or a null bundle is a no-op, so passing null never clears an existing extra.
     */
    public static void putBundleToIntent(Intent intent, Bundle bundle) {
        if (ObjectUtils.isEmpty(intent) || ObjectUtils.isEmpty(bundle)) {
            return;
        }
        intent.putExtra("com_my_sdk_stpush_bundle_extra", bundle);
    }

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(String className, Context context) {
        // Compares className with the class name of every running service the system reports, so
        // className must be non-null. A SecurityException from getRunningServices is printed and
        // reported as false.
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        try {
            List<RunningServiceInfo> serviceList = manager.getRunningServices(Integer.MAX_VALUE);
            if (serviceList == null || serviceList.isEmpty()) {
                return false;
            }
            for (RunningServiceInfo srv : serviceList) {
                if (className.equals(srv.service.getClassName())) {
                    return true;
                }
            }
        } catch (SecurityException se) {
            se.printStackTrace();
        }
        return false;
    }

    public static boolean isPushServiceRunning(Context context) {
        return isServiceRunning(STPushService.class.getName(), context);
    }

    /**
     * Initializes PushConfig2 with the application context only when it has no context yet and the
     * caller is the main process. It then starts STPushService with cacheBundle attached under the
     * shared extra key and registers the activity lifecycle monitor. Any Throwable is logged and
     * swallowed, so once an earlier step fails the later steps are skipped.
     */
    public static void updateConfigService(Context context, Bundle cacheBundle) {
        if (ObjectUtils.isEmpty(context)) {
            return;
        }
        try {
            PushConfig2 pushConfig = PushConfig2.getInstance();
            if (ObjectUtils.isEmpty(pushConfig.getContext())) {
                if (isAppMainProcess(context)) {
                    pushConfig.init(context.getApplicationContext());
                }
            }

            Intent intent = new Intent(context.getApplicationContext(), STPushService.class);
            putBundleToIntent(intent, cacheBundle);
            context.getApplicationContext().startService(intent);
            ActivityLifecycleMonitor.getInstance().register(context, true);
        } catch (Throwable e) {
            LogUtils.e("STLOG updateConfigService|" + e);
        }
    }

    /**
     * 判断当前应用是否可以发送通知
     */
    public static boolean isNotificationEnabled(Context context) {
        // A null context is treated as notifications being enabled.
        if (ObjectUtils.isEmpty(context)) {
            return true;
        }
        // From Android 8.0 the app-wide importance decides and only IMPORTANCE_NONE counts as
        // disabled; earlier versions ask areNotificationsEnabled.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManagerCompat.from(context.getApplicationContext()).getImportance();
            return importance != NotificationManager.IMPORTANCE_NONE;
        } else {
            boolean bEnable = NotificationManagerCompat.from(context.getApplicationContext()).areNotificationsEnabled();
            return bEnable;
        }
    }

    /**
     * Looks up the app's label resource id and loads that string. A label with no resource id, or
     * any lookup failure, returns null. This method and getAppIcon both synchronize on the
     * AppUtils class.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            int labelRes = pm.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the app icon as a Bitmap; a BitmapDrawable's own bitmap is returned directly rather
     * than copied.
     */
    public static synchronized Bitmap getAppIcon(Context context) {
        PackageManager pm = null;
        ApplicationInfo info = null;
        try {
            Context ctx = context.getApplicationContext();
            pm = ctx.getPackageManager();
            info = pm.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        // If the package lookup failed, info is null and this call throws; icons that are not
        // BitmapDrawable are drawn into a new bitmap at their intrinsic size.
        Drawable drawable = pm.getApplicationIcon(info);
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        // ARGB_8888 keeps the icon's transparency when it is drawn into the new bitmap.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Builds <public Downloads dir>/<app label>, creates the folder if missing and returns the
     * path without a trailing separator. mkdirs failures are ignored, so the returned path may not
     * exist. A null Downloads directory gives null.
     */
    public static String getDownloadDir(Context context) {
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (ObjectUtils.isEmpty(downloadDir)) {
            return null;
        }
        String strPath = downloadDir.getPath();
        // A separator is added only when the path lacks one, so the label is always joined with
        // exactly one.
        if (!StringUtils.endsWith(strPath, File.separator)) {
            strPath = strPath + File.separator;
        }

        String appLabel = AppInfoManager.getInstance().getAppLabel(context);
        strPath = strPath + appLabel;

        // 文件夹不存在,自动创建
        try {
            if (!ObjectUtils.trimToEmptyNull(strPath)) {
                File pathFile = new File(strPath);
                if (!ObjectUtils.isEmpty(pathFile)) {
                    if (!pathFile.exists()) {
                        pathFile.mkdirs();
                    }
                }
            }
        } catch (Exception e) {
        }

        return strPath;
    }
}
