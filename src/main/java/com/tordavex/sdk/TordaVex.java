/*
 * Sets up Tinker hot patching together with a patch server client behind one process-wide
 * instance. The Builder collects optional reporters, listeners and loaders, and build() fills
 * every empty slot with a default. The constructor records the application context and checks the
 * manifest for appVersion and appKey. If both are present it prepares the patch info store,
 * installs a crash handler, creates the server client and installs Tinker; otherwise both fields
 * stay null. init or setInstance publish the instance once under the class lock, and most later
 * methods forward settings to static holders or to the server client, logging and returning early
 * when the SDK was disabled.
 */
package com.tordavex.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.listener.PatchListener;
import com.tencent.tinker.lib.patch.AbstractPatch;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.reporter.LoadReporter;
import com.tencent.tinker.lib.reporter.PatchReporter;
import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.TinkerRuntimeException;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;
import com.tordavex.sdk.util.AppContextHolder;
import com.tordavex.sdk.util.ChannelUtil;
import com.tordavex.sdk.util.NetworkPermissionChecker;
import com.tordavex.sdk.util.PatchInfoStore;
import com.tordavex.sdk.server.DownloadFactory;
import com.tordavex.sdk.server.PatchServerClient;
import com.tordavex.sdk.server.callback.PatchRequestCallback;
import com.tordavex.sdk.server.callback.PatchRequestListener;
import com.tordavex.sdk.server.callback.ResultCallback;
import com.tordavex.sdk.server.callback.RollbackListener;
import com.tordavex.sdk.server.download.ExecutorDownloadFactory;
import com.tordavex.sdk.server.utils.PatchFileUtil;
import com.tordavex.sdk.tinker.crash.TinkerUncaughtHandler;
import com.tordavex.sdk.tinker.cache.PatchCacheCleaner;
import com.tordavex.sdk.tinker.reporter.DefaultLoadReporter;
import com.tordavex.sdk.tinker.reporter.DefaultPatchListener;
import com.tordavex.sdk.tinker.reporter.DefaultPatchReporter;
import com.tordavex.sdk.tinker.listener.PatchResultListener;
import com.tordavex.sdk.tinker.service.TinkerServerResultService;

public class TordaVex {
    /**
     * Volatile so the unlocked read in getInstance sees an object that init or setInstance
     * published inside their synchronized blocks; it stays null until one of them runs.
     */
    private static volatile TordaVex instance;
    private final ApplicationLike applicationLike;
    /**
     * Null when the constructor disabled the SDK because a manifest value was missing;
     * Tinker-dependent methods check this before doing anything.
     */
    private final Tinker tinker;
    /**
     * Null in the same disabled case; getPatchVersion and the condition and interval setters check
     * only this field.
     */
    private final PatchServerClient tinkerServerClient;

    private static final String TAG = "Tinker.TordaVex";

    /**
     * Each setter takes one value exactly once: passing null throws, and setting a slot a second
     * time throws, so a configuration cannot be silently overwritten.
     */
    public static class Builder {

        private final Context context;
        private final ApplicationLike applicationLike;

        private LoadReporter loadReporter;
        private PatchReporter patchReporter;
        private PatchListener patchListener;
        private AbstractPatch upgradePatch;
        private PatchRequestListener patchRequestCallback;
        private DownloadFactory requestLoader;
        private Class<? extends AbstractResultService> resultServiceClass;

        public Builder(ApplicationLike applicationLike) {

            // Rejected early because the constructor reads the Application from it to obtain the
            // context.
            if (applicationLike == null) {
                throw new TinkerRuntimeException("applicationLike must not be null.");
            }
            this.context = applicationLike.getApplication();
            this.applicationLike = applicationLike;
        }

        /**
         * set patch listener.
         */
        public Builder setPatchListener(PatchListener patchListener) {
            if (patchListener == null) {
                throw new TinkerRuntimeException("listener must not be null.");
            }
            if (this.patchListener != null) {
                throw new TinkerRuntimeException("listener is already set.");
            }
            this.patchListener = patchListener;
            return this;
        }

        /**
         * set the patch that performs the upgrade.
         */
        public Builder setUpgradePatch(AbstractPatch upgradePatch) {
            if (upgradePatch == null) {
                throw new TinkerRuntimeException("upgradePatch must not be null.");
            }
            if (this.upgradePatch != null) {
                throw new TinkerRuntimeException("upgradePatch is already set.");
            }
            this.upgradePatch = upgradePatch;
            return this;
        }

        /**
         * set load reporter.
         */
        public Builder setLoadReporter(LoadReporter loadReporter) {
            if (loadReporter == null) {
                throw new TinkerRuntimeException("loadReporter must not be null.");
            }
            if (this.loadReporter != null) {
                throw new TinkerRuntimeException("loadReporter is already set.");
            }
            this.loadReporter = loadReporter;
            return this;
        }

        /**
         * set patch reporter.
         */
        public Builder setPatchReporter(PatchReporter patchReporter) {
            if (patchReporter == null) {
                throw new TinkerRuntimeException("patchReporter must not be null.");
            }
            if (this.patchReporter != null) {
                throw new TinkerRuntimeException("patchReporter is already set.");
            }
            this.patchReporter = patchReporter;
            return this;
        }

        /**
         * Unlike the other setters this accepts null, which leaves the slot empty; build() then
         * substitutes ExecutorDownloadFactory, and a later call may still set a value.
         */
        public Builder setRequestLoader(DownloadFactory requestLoader) {

            if (this.requestLoader != null) {
                throw new TinkerRuntimeException("requestLoader is already set.");
            }
            this.requestLoader = requestLoader;
            return this;
        }

        /**
         * set patch request callback.
         */
        public Builder setPatchRequestCallback(PatchRequestListener requestCallback) {
            if (requestCallback == null) {
                throw new TinkerRuntimeException("patchRequestCallback must not be null.");
            }
            if (this.patchRequestCallback != null) {
                throw new TinkerRuntimeException("patchRequestCallback is already set.");
            }
            this.patchRequestCallback = requestCallback;
            return this;
        }


        /**
         * set the service class that receives patch results.
         */
        public Builder setResultServiceClass(Class<? extends AbstractResultService> resultServiceClass) {
            if (resultServiceClass == null) {
                throw new TinkerRuntimeException("resultServiceClass must not be null.");
            }
            if (this.resultServiceClass != null) {
                throw new TinkerRuntimeException("resultServiceClass is already set.");
            }
            this.resultServiceClass = resultServiceClass;
            return this;
        }


            /**
             * unset parts fall back to the default implementation
             */
        public TordaVex build() {
            // Defaults are applied only to slots still null at this point; the three reporter and
            // listener defaults are built with the application context.
            if (loadReporter == null) {
                loadReporter = new DefaultLoadReporter(context);
            }
            if (patchReporter == null) {
                patchReporter = new DefaultPatchReporter(context);
            }
            if (patchListener == null) {
                patchListener = new DefaultPatchListener(context);
            }
            if (upgradePatch == null) {
                upgradePatch = new UpgradePatch();
            }
            if (resultServiceClass == null) {
                resultServiceClass = TinkerServerResultService.class;
            }
            if (patchRequestCallback == null) {
                patchRequestCallback = new PatchRequestCallback();
            }
            if (requestLoader == null) {
                requestLoader = new ExecutorDownloadFactory();
            }

            // build() does not publish the result; init does that itself, while a caller using the
            // Builder directly must hand the object to setInstance before getInstance works.
            return new TordaVex(context, applicationLike, loadReporter, patchReporter, patchListener, upgradePatch, resultServiceClass, patchRequestCallback, requestLoader);
        }

    }

    public TordaVex(Context context, ApplicationLike applicationLike, LoadReporter loadReporter, PatchReporter patchReporter, PatchListener patchListener, AbstractPatch upgradePatchProcessor, Class<? extends AbstractResultService> resultServiceClass, PatchRequestListener patchRequestCallback, DownloadFactory requestLoader) {
        // Stored before the manifest check, so resetPatchCache and other calls that read the
        // shared context still have one even when the SDK ends up disabled.
        AppContextHolder.setContext(context);
        this.applicationLike = applicationLike;

        // If either value is missing, both fields are set to null and the constructor returns
        // before the store, crash handler and Tinker are set up; later guarded calls then only log
        // and return.
        if(PatchFileUtil.getAppVersion(context) == null || PatchFileUtil.getAppKey(context) == null) {
            TinkerLog.e(TAG, "Can't get appVersion or appKey from manifest, just disable TordaVex SDK");
            this.tinkerServerClient = null;
            this.tinker = null;
            return;
        }

        // Must run before getPatchVersion, which reads PatchInfoStore.getInstance().
        PatchInfoStore.init(context);

        // Replaces the process-wide default uncaught exception handler for all threads, with
        // whatever was set before this line.
        Thread.setDefaultUncaughtExceptionHandler(new TinkerUncaughtHandler(this.applicationLike));
        this.tinkerServerClient = PatchServerClient.create(context, patchRequestCallback, requestLoader);
        // The returned Tinker is kept for process checks, enabled checks and patch cleaning.
        this.tinker = TinkerInstaller.install(applicationLike, loadReporter, patchReporter, patchListener, resultServiceClass, upgradePatchProcessor);

        TinkerLog.i(TAG, "Init TordaVex sdk success, version:%s", "1.2.9");

    }

    /**
     * get the single instance.
     */
    public static TordaVex getInstance() {

        // Throws until init or setInstance has run, so callers cannot get a null instance from
        // here.
        if (instance == null) {
            throw new TinkerRuntimeException("you must init TordaVex sdk first");
        }
        return instance;
    }

    public static TordaVex init(ApplicationLike applicationLike) {
        synchronized (TordaVex.class) {
            // Only the first call builds; the build runs inside the lock, so the constructor's
            // handler and Tinker install happen at most once through this path. Later calls log,
            // ignore their argument and return the existing instance.
            if (instance == null) {
                instance = new Builder(applicationLike).build();
            } else {
                TinkerLog.e(TAG, "TordaVex instance is already set. this invoking will be ignored");
            }
        }
        return instance;
    }

    public static TordaVex setInstance(TordaVex tordaVex) {
        // Null is rejected before taking the lock; after that the first non-null object wins and
        // later ones are ignored.
        if (tordaVex == null) {
            throw new TinkerRuntimeException("TordaVex init, tordaVex should not be null.");
        }
        synchronized (TordaVex.class) {
            if (instance == null) {
                instance = tordaVex;
            } else {
                TinkerLog.e(TAG, "TordaVex instance is already set. this invoking will be ignored");
            }
        }
        return instance;
    }

    /**
     * set log to your common log tool
     *
     * @param tinkerLog
     */
    public static void setTinkerLogImp(TinkerLog.TinkerLogImp tinkerLog) {
        TinkerLog.setTinkerLogImp(tinkerLog);
    }

    /**
     * set the interval for fetching the dynamic config
     *
     * @param minute interval time
     */
    public TordaVex setFetchDynamicConfigIntervalByHours(int minute) {
        if (tinkerServerClient == null) {
            TinkerLog.e(TAG, "setFetchDynamicConfigIntervalByHours, tinkerServerClient == null, just return");
            // Chaining methods return the static instance rather than this, so on an object that
            // was never published they return null.
            return instance;
        }
        // The argument is forwarded unchanged; how it is interpreted as a time span is up to the
        // server client.
        this.tinkerServerClient.setFetchDynamicConfigInterval(minute);
        return instance;
    }

    /**
     * fetch dynamic config, queued on the main process once its looper is idle
     *
     * @param sync     sync or async request
     */
    public TordaVex fetchDynamicConfig(final ResultCallback callback, final boolean sync) {
        if (tinkerServerClient == null || tinker == null) {
            TinkerLog.e(TAG, "fetchDynamicConfig, tinkerServerClient or tinkerClient is null, just return");
            return instance;
        }

        // Without the network permissions nothing is queued and the callback is never called.
        if (!NetworkPermissionChecker.hasNetworkPermission(AppContextHolder.getContext())) {
            TinkerLog.e(TAG, "fetchDynamicConfig, permission refuse, you must access INTERNET and ACCESS_NETWORK_STATE permission first");
            return instance;
        }


        // Outside the main process nothing is queued, so the callback is not invoked there.
        if (this.tinker.isMainProcess()) {
            // The runnable runs on the main thread, so Looper.myQueue() there is the main queue;
            // the fetch then waits until that queue has no pending messages, which keeps the
            // request out of busy startup work.
            new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    tinkerServerClient.fetchDynamicConfig(callback, sync);
                    // Returning false removes the idle handler after it fires, so each call to
                    // this method triggers exactly one fetch.
                    return false;
                }
            }));
        }
        return instance;
    }


    /**
     * set a rollback listener, if rollback is executed, you could receive the correspond callback.
     *
     * @param listener
     */
    public TordaVex setPatchRestartConfig(RollbackListener listener) {
        if (tinker == null) {
            TinkerLog.e(TAG, "setPatchRestartConfig, tinkerClient is null, just return");
            return instance;
        }
        // Stored statically on PatchRequestCallback, not on the listener given to the Builder, so
        // it has effect process-wide.
        PatchRequestCallback.setRollbackListener(listener);
        return instance;
    }

    /**
     * set tinker result listener.
     *
     * @param patchResultListener
     */
    public TordaVex setPatchResultListener(PatchResultListener patchResultListener) {
        if (tinker == null) {
            TinkerLog.e(TAG, "setPatchRestartConfig, tinkerClient is null, just return");
            return instance;
        }
        // Stored statically on TinkerServerResultService; it is only reached when that class is
        // the result service in use.
        TinkerServerResultService.setPatchResultListener(patchResultListener);
        return instance;
    }



    /**
     * set app channel, also passed to the server client as the "channel" condition.
     *
     * @param channelString
     */
    public TordaVex setAppChannel(String channelString) {
        if (this.tinkerServerClient == null) {
            TinkerLog.e(TAG, "setAppChannel, tinkerServerClient == null, just return");
            return instance;
        }
        // The channel is kept in ChannelUtil and also sent as the "channel" condition; neither
        // happens when the server client is null.
        ChannelUtil.setChannel(channelString);
        tinkerServerClient.setPatchCondition("channel", channelString);
        return instance;
    }


    /**
     * set a patch condition on the server client.
     *
     * @param key
     * @param value
     */
    public TordaVex setPatchCondition(String key, String value) {
        if (this.tinkerServerClient == null) {
            TinkerLog.e(TAG, "setPatchCondition, tinkerServerClient == null, just return");
            return instance;
        }
        tinkerServerClient.setPatchCondition(key, value);
        return instance;
    }

    /**
     * set AppVersion.
     *
     * @param appVersion
     */
    public TordaVex setAppVersion(String appVersion) {
        // Not guarded, so this takes effect even when the SDK is disabled.
        ChannelUtil.setAppVersion(appVersion);
        return instance;
    }

    /**
     * trigger check patch update.
     *
     * @param sync sync or async request
     */
    public TordaVex fetchPatchUpdate(final boolean sync) {

        if (tinkerServerClient == null || tinker == null) {
            TinkerLog.e(TAG, "fetchPatchUpdate, tinkerServerClient or tinkerClient is null, just return");
            return instance;
        }

        Context appContext = AppContextHolder.getContext();

        if (!NetworkPermissionChecker.hasNetworkPermission(appContext)) {
            TinkerLog.e(TAG, "fetchPatchUpdate, permission refuse, you must access INTERNET and ACCESS_NETWORK_STATE permission first");
            return instance;
        }

        // Both the runtime flag and the flag kept in shared preferences must be on before any
        // patch request is queued.
        if (!tinker.isTinkerEnabled() || !ShareTinkerInternals.isTinkerEnableWithSharedPreferences(appContext)) {
            TinkerLog.e(TAG, "fetchPatchUpdate, tinker is disable, just return");
            return instance;
        }

        // Queued the same way as fetchDynamicConfig: main process only, one request once the main
        // looper is idle.
        if (this.tinker.isMainProcess()) {
            new Handler(Looper.getMainLooper()).post(() -> Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {

                    tinkerServerClient.fetchPatchUpdate(sync);
                    return false;
                }
            }));
        }


        return instance;
    }

    /**
     * @return applicationLike
     */
    public ApplicationLike getApplicationLike() {
        // The Builder never passes null, but the constructor is public, so a directly built object
        // could hold null here.
        if (applicationLike == null) {
            throw new TinkerRuntimeException("you must init TordaVex sdk first.");
        }
        return applicationLike;
    }

    /**
     * set fetch interval used by fetchPatchUpdateWithIntervalPoll
     *
     * @param minute interval time
     */
    public TordaVex setFetchPatchIntervalByHours(int minute) {
        if (this.tinkerServerClient == null) {
            TinkerLog.e(TAG, "setFetchPatchIntervalByHours, tinkerServerClient == null, just return");
            return instance;
        }
        // Forwarded unchanged to the server client, which fetchPatchUpdateWithIntervalPoll then
        // relies on.
        this.tinkerServerClient.setFetchPatchInterval(minute);
        return instance;
    }

    /**
     * clean the patch cache
     */
    public TordaVex resetPatchCache() {
        // Not guarded by either field; it uses the context stored at construction, which exists
        // even when the SDK is disabled.
        PatchCacheCleaner.clean(AppContextHolder.getContext());
        return instance;
    }

    /**
     * set whether the patch rolls back when the screen is off
     *
     * @param enable
     */
    public TordaVex setPatchRollbackOnScreenOff(boolean enable) {
        if (tinker == null) {
            TinkerLog.e(TAG, "setPatchRollbackOnScreenOff, tinkerClient is null, just return");
            return instance;
        }
        // A static flag on PatchRequestCallback, shared by every instance in the process.
        PatchRequestCallback.setWaitScreenToClean(enable);
        return instance;
    }

    /**
     * set whether the result service restarts the app after a successful patch.
     *
     * @param enableRestart
     */
    public TordaVex setPatchRestartOnSuccess(boolean enableRestart) {
        if (tinker == null) {
            TinkerLog.e(TAG, "setPatchRestartConfig, tinkerClient is null, just return");
            return instance;
        }
        // A static flag read by TinkerServerResultService after a patch result arrives.
        TinkerServerResultService.setRestartOnSuccess(enableRestart);
        return instance;
    }

    /**
     * @return the patch version, or null
     */
    public Integer getPatchVersion() {
        // Returns null instead of throwing when disabled; otherwise it reads the store initialized
        // in the constructor.
        if (tinkerServerClient == null) {
            TinkerLog.e(TAG, "getPatchVersion, tinkerServerClient, just return");
            return null;
        }
        return PatchInfoStore.getInstance().getPatchVersion();
    }

    /**
     * trigger check patch with polling method
     */
    public TordaVex fetchPatchUpdateWithIntervalPoll() {
        if (tinkerServerClient == null || tinker == null) {
            TinkerLog.e(TAG, "fetchPatchUpdateWithIntervalPoll, tinkerServerClient or tinkerClient is null, just return");
            return instance;
        }
        // Unlike fetchPatchUpdate this checks neither permissions, the Tinker enabled flags nor
        // the process, and it calls the client at once instead of waiting for idle.
        tinkerServerClient.fetchPatchUpdateWithIntervalPoll();
        return instance;
    }

    /**
     * @return TordaVex
     * clean all patches
     */
    public TordaVex cleanAllPatches() {
        // Both guards must pass, so if either part is missing neither the server-side record nor
        // the local patch is cleaned.
        if (tinker == null) {
            TinkerLog.e(TAG, "cleanPatch, tinkerClient is null, just return");
            return instance;
        }

        if (tinkerServerClient == null) {
            TinkerLog.e(TAG, "cleanPatch, tinkerServerClient is null, just return");
            return instance;
        }

        // The server client's stored state is cleared first, then Tinker removes the installed
        // patch.
        tinkerServerClient.cleanAll();

        tinker.cleanPatch();
        return instance;
    }

    /**
     * @return TordaVex
     * clean current all patches
     */
    public TordaVex cleanPatch() {
        if (tinker == null) {
            TinkerLog.e(TAG, "cleanPatch, tinkerClient is null, just return");
            return instance;
        }
        // Only Tinker's installed patch is removed; the server client's stored state is left as it
        // was.
        tinker.cleanPatch();
        return instance;
    }

}
