/*
 * Runs the app's real startup inside Tinker's application delegate. onBaseContextAttached installs
 * MultiDex and, from Android 10 on, initializes the OAID library. onCreate then sets up patching
 * and crash reporting in every process, and hands off to SdkInitializer.init only in the main
 * process.
 */
package com.renrefen.megatron.global;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.support.multidex.MultiDex;

import com.bun.miitmdid.core.JLibrary;
import com.renrefen.megatron.R;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.channel.AppQidManager;
import com.pelraria.business.utils.ProcessUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;

public class BaseApplicationLike extends DefaultApplicationLike {

    public static final String LOCAL_STORE_DIR = "Megatron";

    public BaseApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Application application = getApplication();
        Context context = application.getApplicationContext();
        // Patching and crash reporting come before the process check, so secondary processes get
        // them too.
        TinkerHelper.initTinker(this, context);
        initBugly(application);
        //进程检查
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        SdkInitializer.init(application);
    }

    // TargetApi 需要 >=14
    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed while the base context is attached, before classes from secondary
        // dex files are needed.
        MultiDex.install(base);
        //安卓10初始化oaid
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Any failure, even an Error, is swallowed so startup continues without OAID
                // support.
                JLibrary.InitEntry(base);
            } catch (Throwable e) {
            }
        }
    }

    private static void initBugly(Application context) {
        try {
            String channelId = AppQidManager.resolveQid(context);
            Context ctx = context.getApplicationContext();
            String packageName = ctx.getPackageName();
            String processName = CommonUtils.getCmdlineByPid(Process.myPid());
            CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(ctx);
            // Crash uploads are allowed from the process whose name equals the package name, or
            // whenever the process name cannot be read.
            strategy.setUploadProcess(processName == null || processName.equals(packageName));
            CrashReport.initCrashReport(context, context.getString(R.string.bugly_appid), false, strategy);
            CrashReport.setAppVersion(context, "1.0.8");
            // The user id is set only for a logged-in account, and the nickname is used as that
            // id.
            if (AccountManager.getInstance(ctx).isLogin()) {
                CrashReport.setUserId(AccountManager.getInstance(ctx).getNickname());
            }
            CrashReport.setAppChannel(context, channelId);
        } catch (Exception e) {
        }
    }
}
