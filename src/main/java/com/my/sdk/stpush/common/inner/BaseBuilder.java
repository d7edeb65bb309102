/*
 * Holds the SDK's network and debug settings on top of CoreConfig and runs a one-time start-up
 * sequence. initialize applies debug logging, default timeouts and retries, and calls the init
 * hook. It then binds the application context, marks PushConfig2 initialized, registers activity
 * lifecycle callbacks and starts PushConfig2. In the main process it also persists config and
 * reports install and activity. The lifecycle callbacks share the isAppForeground flag to detect
 * returns from background, and setters return the subclass type T so calls chain.
 */
package com.my.sdk.stpush.common.inner;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.my.sdk.core_framework.CoreFramework;
import com.my.sdk.core_framework.config.CoreConfig;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.stpush.business.report.PushReporter;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.ConfigStore;
import com.my.sdk.stpush.global.StPushConfig2;
import com.my.sdk.stpush.support.utils.PLogger;

public abstract class BaseBuilder<T extends BaseBuilder> extends CoreConfig {
    private static final String TAG = "a";

    private Context appContext;
    /**
     * Starts true, so the first resume after launch is not counted as a return from background;
     * start-up is reported by reportStartup instead.
     */
    private boolean isAppForeground = true;

    private boolean lifecycleRegistered = false;

    private boolean initialized = false;

    /**
     * Routed through setRetryTimes, which calls super.retry directly; calling this.retry there
     * would recurse.
     */
    @Override
    public CoreConfig retry(int retryTimes) {
        return setRetryTimes(retryTimes);
    }

    @Override
    public CoreConfig connectTimeout(long timeout) {
        return setTimeouts(timeout);
    }

    /**
     * Runs once per instance and does nothing for an empty context; a repeated call just returns
     * this.
     */
    @SuppressWarnings("unchecked")
    protected T initialize(Context context, StPushConfig2 stPushConfig) {
        if (!initialized && !ObjectUtils.isEmpty(context)) {
            if (StPushConfig2.debugEnabled) {
                initLogger();
            }

            Context applicationContext = context.getApplicationContext();

            // 同步调试开关到核心框架
            CoreFramework.debug = StPushConfig2.debugEnabled;
            // These defaults are applied before init, so any timeout or retry set inside init
            // replaces them.
            setTimeouts(Constants.REQUEST_TIMEOUT);
            setRetryTimes(0);

            init(applicationContext, stPushConfig);

            // If appContext is already set, for example by a bindContext call from init, that
            // context is kept.
            if (ObjectUtils.isEmpty(appContext)) {
                bindContext(applicationContext, stPushConfig);
            }
            initialized = true;
            PushConfig2.getInstance().setInitialized(initialized);
            registerLifecycleCallbacks(applicationContext);
            startServices();

            // Persisting and start-up reports run only in the main process; other processes that
            // call initialize skip them.
            if (AppUtils.isAppMainProcess(applicationContext)) {
                persistConfig(applicationContext);
                // Uses the bound appContext, not the local one; if nothing was bound,
                // reportStartup returns early.
                reportStartup(appContext);
            }
        }
        return (T) this;
    }

    @SuppressWarnings("unused")
    public void onInitialized() {

    }

    /**
     * Loads an optional Printer through its no-argument constructor and a LogConfig through a
     * static getLogConfig method, both by class name. If a class is absent or any reflective step
     * throws, the exception is swallowed and logging stays as it was.
     */
    public void initLogger() {
        try {
            String clsVendor = "com.my.sdk.core.extra.logutilsimpl.Logger";
            Class<?> classVendor = Class.forName(clsVendor);

            String clsVendorWrapper = "com.my.sdk.core.extra.logutilsimpl.LogConfigWrapper";
            Class<?> classVendorWrapper = Class.forName(clsVendorWrapper);
            if (ObjectUtils.isEmpty(classVendor) || ObjectUtils.isEmpty(classVendorWrapper)) {
                return;
            }
            Printer printer = (Printer) classVendor.newInstance();
            if (ObjectUtils.isEmpty(printer) || ObjectUtils.isEmpty(classVendorWrapper)) {
                return;
            }
            LogConfig logConfig = (LogConfig) classVendorWrapper.getMethod("getLogConfig").invoke(null);
            if (ObjectUtils.isEmpty(logConfig)) {
                return;
            }
            PLogger.e(printer.getClass().getName());
            PLogger.e(logConfig.getClass().getName());
            setLogPrinter(printer, logConfig);
        } catch (Exception e) {
        }
    }

    /**
     * Keeps the application context of the given one and copies the StPushConfig2 instance's debug
     * flag into the inherited debug field; the stPushConfig argument is not read.
     */
    protected void bindContext(Context context, StPushConfig2 stPushConfig) {
        if (!ObjectUtils.isEmpty(context)) {
            appContext = context.getApplicationContext();
        }
        debug = StPushConfig2.getInstance().isDebug();
    }

    /**
     * One value sets the connect, read and write timeouts alike; for example, REQUEST_TIMEOUT
     * during initialize goes to all three.
     */
    @SuppressWarnings("unchecked")
    public T setTimeouts(long timeouts) {
        super.connectTimeout(timeouts);
        super.readTimeout(timeouts);
        super.writeTimeout(timeouts);
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T setRetryTimes(int retryTimes) {
        super.retry(retryTimes);
        return (T) this;
    }

    @SuppressWarnings("all")
    @Override
    public int getRetry() {
        return super.getRetry();
    }

    @SuppressWarnings("all")
    @Override
    public long getTimeout() {
        return super.getTimeout();
    }

    /**
     * Returns null until bindContext has stored a context.
     */
    @SuppressWarnings("all")
    @Override
    public Context getContext() {
        return appContext;
    }

    @SuppressWarnings("all")
    @Override
    public boolean isDebug() {
        return debug;
    }

    private void persistConfig(Context context) {
        if (!ObjectUtils.isEmpty(context)) {
            // The app qid is saved only when PushConfig2 allows it; otherwise nothing is written.
            if (PushConfig2.getInstance().shouldPersistConfig()) {
                ConfigStore.saveAppQid(context, StPushConfig2.getInstance());
            }
        }
    }

    private void registerLifecycleCallbacks(Context context) {
        if (!ObjectUtils.isEmpty(context)) {
            // The flag is set before registering, so repeated calls never add a second set of
            // callbacks.
            if (!lifecycleRegistered) {
                final Context ctx = context;
                Application application = (Application) context.getApplicationContext();
                lifecycleRegistered = true;
                application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                        // A resume that AppUtils reports as the top activity only notifies
                        // PushConfig2. Otherwise, if the last recorded state was background,
                        // config is refreshed and an active report is sent before the flag is
                        // recomputed. Example: onActivityStopped stores false, then a non-top
                        // resume refreshes and reports once.
                        if (AppUtils.isTopActivity(ctx, activity)) {
                            PushConfig2.getInstance().onTopActivityResumed();
                        } else {
                            if (!isAppForeground) {
                                PushConfig2.getInstance().refresh(appContext);
                                PushReporter.reportActive(ctx);
                                LogUtils.i("isAppForeground>>" + isAppForeground);
                            }
                            LogUtils.i("activity>>" + activity.getClass().getSimpleName());
                            isAppForeground = AppUtils.isAppForeground(ctx);
                        }
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        // Pause, stop, save-state and destroy all recompute the flag, so the next
                        // resume can tell whether the app had left the foreground.
                        isAppForeground = AppUtils.isAppForeground(ctx);
                        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                        isAppForeground = AppUtils.isAppForeground(ctx);
                        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                        isAppForeground = AppUtils.isAppForeground(ctx);
                        LogUtils.i("activity>>" + activity.getClass().getSimpleName());
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                        isAppForeground = AppUtils.isAppForeground(ctx);
                        if (AppUtils.isTopActivity(ctx, activity)) {
                            PushConfig2.getInstance().onTopActivityDestroyed(activity);
                        } else {
                            LogUtils.i("activity>>" + activity.getClass().getSimpleName());
                        }
                    }
                });
            }
        }
    }

    private void reportStartup(Context context) {
        if (ObjectUtils.isEmpty(context)) {
            return;
        }
        // Throwable is caught, so a failing refresh or report cannot break initialize; install is
        // reported before active.
        try {
            PushConfig2.getInstance().refresh(context);
            PushReporter.reportInstall(context);
            PushReporter.reportActive(context);
        } catch (Throwable e) {
            PLogger.e(e.getMessage());
        }
    }

    private void startServices() {
        PushConfig2.getInstance().start();
    }
}
