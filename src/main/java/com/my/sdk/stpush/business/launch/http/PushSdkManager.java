package com.my.sdk.stpush.business.launch.http;

import android.content.Context;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.verify.ProtocolVerifier;
import com.my.sdk.stpush.business.launch.report.ReportAgent;
import com.my.sdk.stpush.business.launch.report.client.PushClient;
import com.my.sdk.stpush.business.launch.report.client.PushClientListener;
import com.my.sdk.stpush.business.launch.report.config.ReportConfig;
import com.my.sdk.stpush.business.launch.report.http.HttpClientHolder;
import com.my.sdk.stpush.business.launch.report.provider.ParamProviderHolder;
import com.my.sdk.stpush.common.inner.Constants;
import com.my.sdk.stpush.common.net.ApiUrls;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.support.utils.ManifestUtils;
import com.my.sdk.stpush.support.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Process-wide singleton that runs SDK start-up once per process and keeps the application context
 * for the other classes in this package.
 */
public class PushSdkManager {

    /**
     * Created lazily by getInstance() and never reset, so the state below lives as long as the
     * process.
     */
    private static PushSdkManager instance = null;
    private Context appContext;
    private PushClient pushClient;
    //为true时表示尚未开始初始化
    private AtomicBoolean initialized = new AtomicBoolean(true);

    private PushSdkManager() { }

    /**
     * @return PushSdkManager
     */
    public static PushSdkManager getInstance() {
        //双层锁
        if (null == instance) {
            synchronized (PushSdkManager.class) {
                if (null == instance) {
                    // Only the first thread to reach this point under the class lock creates the
                    // instance. Later callers see the non-null value and skip the lock.
                    instance = new PushSdkManager();
                }
            }
        }
        return instance;
    }



    /**
     * @return Context
     */
    public Context getContext() {
        // Null until init() has passed the main-process check. Callers in SdkParamProvider check
        // for null before using it.
        return appContext;
    }

    /**
     * @param context Context
     * @param isDebug boolean
     */
    public void init(Context context, boolean isDebug) {
        // Only the main process initialises. Calls from other processes return before the flag is
        // touched, so a later main-process call still runs.
        if (Utils.isEmpty(context) || !Utils.isMainProcess(context)) {
            return;
        }
        if (Utils.isEmpty(initialized)) {
            initialized = new AtomicBoolean(true);
        }
        if (!initialized.get()) {
            return;
        }
        // Cleared before the work below, so a second call returns at line 67 even if this attempt
        // throws or returns early at line 75.
        initialized.set(false);
        try {
            // Keeps the application context rather than the caller's, so no Activity is retained
            // by this singleton.
            appContext = context.getApplicationContext();
            // If this check returns true, start-up stops here, and the cleared flag means init()
            // will not try again in this process.
            boolean appSuvRunning = AppUtils.isPushServiceRunning(appContext);
            if (appSuvRunning) {
                return;
            }
            initSdk(context, isDebug);
        } catch (Throwable e) {
            LogUtils.e(e);
        }
    }

    /**
     * @param context Context
     * @param debug boolean
     */
    private void initSdk(Context context, boolean debug) {
        // The same main-process guard as in init(), because initSdk() can be reached without
        // passing through init().
        if (Utils.isEmpty(context) || !Utils.isMainProcess(context)) {
            return;
        }
        ReportAgent agent = ReportAgent.getInstance();
        try {
            ReportConfig.getInstance().setDebug(Constants.DEBUG, !ApiUrls.debugEnabled).setPrefix("main_");
            //初始化http请求
            HttpClientHolder.getInstance().setRequester(new HttpRequester());
            //设置报表参数提供者
            ParamProviderHolder.getInstance().setProvider(new SdkParamProvider());
            // Sets up the ReportAgent with the context and debug flag before it is given a
            // verifier, a listener, and register/start calls.
            initBackend(context, debug);

            agent.setProtocolVerifier(new ProtocolVerifier());


            // The listener must be set before register() and start(), so that onClientCreated can
            // fill pushClient before it is checked at line 121.
            agent.setClientListener(new PushClientListener() {
                @Override
                public void onClientCreated(PushClient pushClient) {
                    // Writes the manager's field, not the parameter of the same name. onRefresh
                    // and line 121 read this field.
                    PushSdkManager.this.pushClient = pushClient;
                }

                @Override
                public void onRefresh() {
                    if (!Utils.isEmpty(pushClient)) {
                        pushClient.refresh("");
                    }
                }
            });

            // The app key comes from the manifest meta-data entry STPUSH_APP_KEY.
            agent.register(context, ManifestUtils.getMetaData(context, "STPUSH_APP_KEY"));


            agent.start();
            // pushClient is only set if onClientCreated has already run by this point. Otherwise
            // the status "1" report is skipped.
            if (!Utils.isEmpty(pushClient)) {
                pushClient.setStatus("1");
                pushClient.report();
            }
        } catch (Throwable e2) {
            e2.printStackTrace();
        }
    }

    /**
     * @param context Context
     * @param debug boolean
     */
    public void initBackend(Context context, boolean debug) {
        ReportAgent agent = ReportAgent.getInstance();
        // Returns without doing anything if no ReportAgent instance is available.
        if (Utils.isEmpty(agent)) {
            return;
        }
        agent.init(context, debug);
    }
}
