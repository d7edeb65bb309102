/*
 * Sets up the app's SDKs and services in the main process through a single call to init from
 * BaseApplicationLike. init runs a fixed sequence: the network delegate, toasts and common setup
 * come first, then the channel id, image and share libraries, receivers, modules, a low-priority
 * preload thread, push, phone-state listening, login platforms, anti-fraud and the event tracker.
 * ActivityTracker is registered in initNetChangeReceiver before initActivityCallbacks adds a
 * listener that reloads cloud control config on each foreground.
 */
package com.renrefen.megatron.global;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;

import com.ishumei.smantifraud.SmAntiFraud;
import com.my.sdk.stpush.StPushConfig;
import com.renrefen.megatron.R;
import com.renrefen.megatron.startup.AppBootstrap;
import com.renrefen.megatron.common.net.NetBridge;
import com.renrefen.megatron.common.net.OkHttpRequester;
import com.renrefen.megatron.common.receiver.NetChangeReceiver;
import com.renrefen.megatron.common.startup.CommonInitializer;
import com.renrefen.megatron.main.TopActivityTracker;
import com.renrefen.megatron.push.PushHelper;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.report.listener.ReportDelegate;
import com.renrefen.megatron.tel.manager.CallerShowManager;
import com.renrefen.megatron.tel.receiver.PhoneStateReceiver;
import com.tellelix.tracker.ActiveReportProxy;
import com.tellelix.tracker.TelleLix;
import com.tellelix.tracker.busparam.ICommonParamProxy;
import com.pelraria.business.statistics.ActivityCallbacks;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;
import com.pelraria.business.app.click.ClickHelper;
import com.pelraria.business.app.click.ClickManager;
import com.pelraria.business.app.info.AppInfoLoader;
import com.pelraria.business.app.channel.AppQidManager;
import com.pelraria.business.app.channel.ChannelInfo;
import com.pelraria.business.app.channel.DeviceInfo;
import com.pelraria.business.app.session.SourceTracker;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.common.toast.ToastManager;
import com.pelraria.business.module.ModuleManager;
import com.pelraria.business.http.ApiRouter;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.PreloadUtils;

import java.util.Map;

import net.jalvavan.easttv.thirdplatform.ShareConfig;
import net.jalvavan.easttv.thirdplatform.ThirdPlatformSdk;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SdkInitializer {

    private static void initActivityCallbacks() {
        // The initial load runs without the flag, and the listener below repeats it with true
        // whenever an activity comes to the foreground.
        CloudControlManager.loadCloudControlConfig();
        ActivityTracker.addListener(new ActivityTracker.ForegroundListener() {
            @Override
            public void onForeground(Activity act) {
                CloudControlManager.loadCloudControlConfig(true);
            }

            @Override
            public void onBackground(Activity act) {

            }
        });

    }

    /**
     * 此方法中的内容不能在任何非主进程中被执行
     */
    public static void init(Application application) {
        // Set before the remaining steps, so any of them that call through ApiRouter find the
        // NetBridge delegate in place.
        ApiRouter.getInstance().setDelegate(new NetBridge());
        ToastManager.init();
        CommonInitializer.init(application);
        // ClickHelper only starts on Android 10 and above, and any Throwable from it is swallowed
        // so the rest of init still runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                ClickHelper.getInstance().init(application);
            } catch (Throwable e) {
            }
        }
        initFirstOpenFlag();

        AppQidManager.initQid(application.getApplicationContext());
        AppBootstrap.init(application);
        ShareAndImageInitializer.init(application);
        initNetChangeReceiver(application);

        ModuleManager.getInstance().init(application);
        ClickManager.getInstance().init(application);
        startBackgroundTasks();
        SourceTracker.fetchUserData();
        initPush(application);
        initPhoneStateListener(application);
        initMainModule(application);
        initThirdPartyLogin(application, false);
        initSmAntiFraud(application);
        initPrefaceTracker(application);
    }

    /**
     * Reads the Qq and Wx app ids and the Wx secret from string resources, then gives them to
     * ThirdPlatformSdk along with the shared OkHttpRequester for its HTTP calls.
     */
    private static void initThirdPartyLogin(Application application, boolean isDebug) {
        ShareConfig config = ShareConfig.getInstance();
        config.setQqAppId(application.getString(R.string.qq_app_id))
                .setWxAppId(application.getString(R.string.wx_app_id))
                .setWxAppSecret(application.getString(R.string.wx_app_secret))
                .setDebug(isDebug);
        ThirdPlatformSdk.init(config, OkHttpRequester.getInstance());
    }

    private static void initExtraModules() {
        CloudAdvManager.INSTANCE.loadCloudAdvs();
    }

    private static void initPrefaceTracker(Application application) {
        // The proxy calls DeviceInfo.buildParamMap each time TelleLix asks for common params, so
        // the values are built on demand rather than captured once.
        TelleLix.getInstance().setCommonParams(new ICommonParamProxy() {
            @Override
            public Map<String, String> getCommonParams() {
                return DeviceInfo.buildParamMap();
            }
        });
        TelleLix.getInstance()
                .setDebugMode(false)
                .init(application, "YOUR_PIO_APP_KEY", false);

        // Forwards ActiveEventReporter events to ActiveReportProxy.reportView, where the argument
        // order differs: eventType moves after content.
        ActiveEventReporter.setDelegate(new ReportDelegate() {
            @Override
            public void report(@NotNull String pageId, @NotNull String eventId, int eventType, @NotNull String referer, @NotNull String content, @Nullable View view) {
                ActiveReportProxy.reportView(pageId, eventId, referer, content, eventType, view);
            }
        });

        // These two steps run last, after the tracker and the reporter delegate are set up.
        initActivityCallbacks();

        initExtraModules();
    }

    /**
     * The first-open flag defaults to true when absent, and the first launch stores false. So the
     * first launch passes true to ChannelInfo.setChannelReady, and every later launch passes
     * false.
     */
    private static void initFirstOpenFlag() {
        boolean isFirstOpen = CacheHelper.getBoolean("is_app_first_open", true);
        if (isFirstOpen) {
            CacheHelper.putBoolean("is_app_first_open", false);
        }
        ChannelInfo.setChannelReady(isFirstOpen);
    }

    private static void initSmAntiFraud(Application application) {
        // Runs only in the main process, and uses the package name as the channel.
        if (CommonUtils.isMainProcess(application)) {
            SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
            smOption.setOrganization(application.getString(R.string.sm_anti_fraud));
            smOption.setChannel(application.getPackageName());
            SmAntiFraud.create(application, smOption);
        }
    }

    private static void startBackgroundTasks() {
        Thread thread = new Thread() {
            @Override
            public void run() {
                PreloadUtils.preload();
                AppInfoLoader.load();
            }
        };
        // Minimum priority keeps preloading and app-info loading from competing with other startup
        // work.
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
    }

    private static void initMainModule(Application application) {
        TopActivityTracker.getInstance().init(application);
    }

    private static void initPhoneStateListener(Application application) {
        // Starts the caller-show listener, then registers PhoneStateReceiver on the application
        // context for phone-state changes and new outgoing calls.
        CallerShowManager.Companion.getInstance().startCallListener(application);
        IntentFilter filter = new IntentFilter();
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        filter.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver();
        application.getApplicationContext().registerReceiver(phoneStateReceiver, filter);
    }

    /**
     * Besides the network receiver, this also registers ActivityTracker and adds the statistics
     * lifecycle callback to it.
     */
    private static void initNetChangeReceiver(Application application) {
        NetChangeReceiver.register(application.getApplicationContext());
        ActivityTracker.register(application);
        ActivityTracker.addListener(ActivityCallbacks.lifecycleCallback);
    }

    /**
     * A null application skips push setup entirely, and push logging and push debug are both off.
     */
    private static void initPush(Application application) {
        if (CommonUtils.isNull(application)) {
            return;
        }

        //设置调试模式
        StPushConfig.getInstance().enablePushLog(false);

        // PUSH 初始化
        PushHelper.getInstance().init(application, false);
    }

}
