/*
 * Wires up the ad stack once when the application starts. First the GDTADManager SDK, app
 * registration and statistics are set up with the app name and an ads code. Next a MediationConfig
 * is built from five new helper objects and passed to MediationManager.init. Only then is the
 * shared instance fetched as an AdLoader and handed to each source initializer and registry, so
 * every source is registered against the manager that was just configured.
 */
package com.fenvenex.shadow.branch;

import android.app.Application;

import com.renrefen.megatron.R;
import com.qq.e.comm.managers.GDTADManager;
import com.fenvenex.shadow.branch.config.OkHttpNetworkClient;
import com.fenvenex.shadow.branch.config.SlotConfigFactory;
import com.fenvenex.shadow.branch.config.UrlConfig;
import com.fenvenex.shadow.branch.event.AdEventListener;
import com.fenvenex.shadow.branch.image.ImageLoader;
import com.fenvenex.shadow.branch.provider.ContextProvider;
import com.fenvenex.shadow.branch.setup.AdLoadListener;
import com.fenvenex.shadow.branch.setup.AppRegistrar;
import com.fenvenex.shadow.branch.source.csj.CsjSdkInitializer;
import com.fenvenex.shadow.branch.source.gdt.GdtSdkInitializer;
import com.fenvenex.shadow.branch.source.ks.KsLoaderRegistry;
import com.fenvenex.shadow.branch.source.xm.SourceRegistrar;
import com.fenvenex.shadow.branch.stats.StatisticsHelper;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.MediationManager;
import com.fenvenex.shadow.mediation.loader.AdLoader;
import com.fenvenex.xm.NetworkConfig;

public class SdkInitializer {

    public static void init(Application application) {

        // The app name from resources serves as the code name for both registration and
        // statistics.
        String codeName = application.getString(R.string.app_name);
        // The same adsCode goes to GDTADManager, AppRegistrar and StatisticsHelper, so all three
        // see one value.
        String adsCode = "";

        //广点通初始化
        GDTADManager.getInstance().initWith(application, adsCode);
        //app注册
        AppRegistrar.register(application, adsCode, codeName);

        StatisticsHelper.init(application, codeName, adsCode);

        //初始化接口
        AdEventListener adEventListener = new AdEventListener();
        OkHttpNetworkClient okHttpNetworkClient = new OkHttpNetworkClient();
        ImageLoader imageLoader = new ImageLoader();
        SlotConfigFactory slotConfigFactory = new SlotConfigFactory();
        UrlConfig urlConfig = new UrlConfig();

        //开始初始化
        MediationConfig config = new MediationConfig.Builder()
                .setApplication(application)
                .setAdConfig(imageLoader)
                .setStatConfig(adEventListener)
                .setCacheConfig(slotConfigFactory)
                .setImageLoader(okHttpNetworkClient)
                .setLogger(urlConfig)
                .setDebugEnabled(false)
                .build();
        // This must run before getInstance below, because the instance that is fetched is the one
        // configured here.
        MediationManager.init(config);
        // The manager is used through its AdLoader type for all later source registration.
        AdLoader adLoader = MediationManager.getInstance();
        GdtSdkInitializer.init(adLoader);
        // Unlike the GDT initializer, the CSJ initializer also gets a new AdLoadListener.
        CsjSdkInitializer.init(adLoader, new AdLoadListener());
        ContextProvider contextProvider = new ContextProvider();
        // NetworkConfig carries only a ContextProvider and is used solely by SourceRegistrar.
        NetworkConfig networkConfig = new NetworkConfig.Builder()
                .setContextProvider(contextProvider)
                .build();
        SourceRegistrar.registerSources(adLoader, networkConfig);
        // Registration order is GDT, CSJ, SourceRegistrar and then the KS loaders.
        KsLoaderRegistry.registerLoaders(adLoader);
    }
}
