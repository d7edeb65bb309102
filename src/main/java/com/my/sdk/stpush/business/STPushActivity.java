/*
 * Short-lived activity that, on creation or on a new intent, may bring the host app's launcher
 * activity to the front, then passes the intent's payload bundle to AppUtils.updateConfigService
 * and finishes itself. The wake-up path runs handleIntent, then shouldWakeUp, then wakeUpApp, and
 * finally startWakeUp once AppUtils.judgeAppForeground reports through its callback that the main
 * activity is not in front. startWakeUp prefers an explicit intent to the activity found by
 * findLauncherActivity and falls back to the package's launch intent through launchApp. Failures
 * along the way are logged or swallowed.
 */
package com.my.sdk.stpush.business;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.report.support.text.TextMatcher;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.support.utils.Utils;

import java.util.List;

/**
 * 拉活
 */
public class STPushActivity extends FragmentActivity {

    private static final String LOG_TAG = "STLOG_STPushActivity ";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.e(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent goes through the same wake-up and config path as the first one.
        handleIntent(intent);
    }

    /**
     * 处理拉活
     */
    private void handleIntent(Intent intent) {
        // Any Exception from the wake-up or config steps is swallowed so finish() below is still
        // reached; the payload bundle is forwarded whether or not a wake-up was started.
        try {
            if (shouldWakeUp(intent)) {
                wakeUpApp(this);
            }
            Bundle bundle = AppUtils.getPayloadBundle(intent);
            AppUtils.updateConfigService(getApplicationContext(), bundle);
        } catch (Exception ignored) {
        }
        // The activity exists only to run the steps above, so it closes as soon as they have been
        // issued.
        finish();
    }

    /**
     * Returns true only when the intent is non-empty, carries a non-blank "st_payload" string
     * extra, and KeyValueStore.isNeedWakeUpApp returns true; any failed check returns false.
     */
    private boolean shouldWakeUp(Intent intent) {
        Log.e(LOG_TAG, "receiveMessageIntent " + intent);
        if (Utils.isEmpty(intent)) {
            return false;
        }
        String stPayload = intent.getStringExtra("st_payload");
        Log.e(LOG_TAG, "stPayload " + stPayload);
        if (Utils.trimToEmptyNull(stPayload)) {
            return false;
        }
        if (KeyValueStore.isNeedWakeUpApp(this)) {
            return true;
        }
        return false;
    }

    /**
     * 拉活
     */
    private static void wakeUpApp(final Context context) {
        if (Utils.isEmpty(context)) {
            return;
        }
        Log.e(LOG_TAG, "dealWithWakeUpApp ");
        // The foreground result comes through a callback. If the main activity is already in
        // front, nothing is launched; otherwise startWakeUp brings the app forward. Only
        // isMainActivityForeground is checked here, while the receiver also requires
        // isSelfForeground to be false.
        AppUtils.judgeAppForeground(context, new AppUtils.ForegroundCallback() {
            @Override
            public void onForegroundResult(boolean isSelfForeground, boolean isMainActivityForeground) {
                Log.e(LOG_TAG, "app isMainForeground =" + isMainActivityForeground);
                if (isMainActivityForeground) {
                    return;
                }
                startWakeUp(context);
            }
        });
    }

    private static void startWakeUp(Context context) {
        if (Utils.isEmpty(context)) {
            return;
        }
        try {
            Log.e(LOG_TAG, "startWakeUp ");
            String packageName = context.getPackageName();
            // An empty name means no launcher activity matched this package or the query failed,
            // and that case falls back to the package manager's launch intent.
            String launcherActivityName = findLauncherActivity(context, packageName);
            if (Utils.trimToEmptyNull(launcherActivityName)) {
                launchApp(context);
            } else {
                Log.e(LOG_TAG, "startWakeUpWithLauncherActivity launcherActivityName>>" + launcherActivityName);
                // Class.forName loads the activity class by name in this process; if it fails, the
                // Throwable catch below logs the error.
                Intent intent = new Intent(context, Class.forName(launcherActivityName));
                // NEW_TASK lets the start succeed from a plain Context that has no task of its
                // own.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (Throwable e) {
            Log.e(LOG_TAG, "wakeupForThrowable " + e);
        }
    }

    private static void launchApp(Context context) {
        try {
            Log.e(LOG_TAG, "startAppWithLauncherIntent ");
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            // Asks the package manager for this package's own launch intent, then adds NEW_TASK to
            // it and replaces its action with ACTION_VIEW before starting it.
            Intent intentWakeUp = packageManager.getLaunchIntentForPackage(packageName);
            intentWakeUp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentWakeUp.setAction(Intent.ACTION_VIEW);
            context.startActivity(intentWakeUp);
        } catch (Exception e) {
            Log.e(LOG_TAG, "wakeupForThrowable " + e);
        }
    }

    /**
     * 找到应用程序入口Activity，然后启动它即可打开应用程序
     *
     * @param packageName 应用程序的package name
     * @return 没有返回空字符串
     */
    public static synchronized String findLauncherActivity(Context context, String packageName) {
        // A missing context or a blank package name returns "" without querying; callers treat ""
        // as not found.
        if (Utils.isEmpty(context) || Utils.trimToEmptyNull(packageName)) {
            return "";
        }
        String result = "";
        // This queries every activity on the device that handles MAIN with LAUNCHER, not only this
        // package's, so the loop below filters by package.
        Intent selectIntent = new Intent(Intent.ACTION_MAIN, null);
        selectIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> list = null;
        try {
            PackageManager pm = context.getPackageManager();
            list = pm.queryIntentActivities(selectIntent, 0);
        } catch (RuntimeException e) {
            LogUtils.e(e);
        }
        if (Utils.isEmpty(list)) {
            return "";
        }
        // The first entry whose declaring package TextMatcher.matches pairs with packageName wins.
        // With several launcher activities in the same package, the query order decides which one
        // is returned. If none match, "" is returned.
        for (int n = 0; n < list.size(); n++) {
            String name = list.get(n).activityInfo.name;
            String packageName1 = list.get(n).activityInfo.packageName;
            if (TextMatcher.matches((CharSequence) packageName, (CharSequence) packageName1)) {
                return name;
            }
        }
        return result;
    }
}
