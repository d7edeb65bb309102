/*
 * Holds the single mediation state for the process. The static init builds one instance from the
 * config, with registries for material loaders, view holders and the channel and config helpers,
 * and it starts the polling scheduler. Each load method stamps a full-screen flag on the request
 * params, then passes the call to the LoaderRegistry for that ad type, which returns a loader for
 * the stream id. createAd wraps a stream in a splash proxy. getInstance returns null until init
 * has run, which is why MediationFacade's constructor calls init before getInstance.
 */
package com.fenvenex.shadow.mediation.splash;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.AdDisplayer;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.api.AdConfigProvider;
import com.fenvenex.shadow.mediation.api.AdViewHolder;
import com.fenvenex.shadow.mediation.api.ChannelResolver;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.api.SplashDisplay;
import com.fenvenex.shadow.mediation.impl.AdTypeMapper;
import com.fenvenex.shadow.mediation.impl.ChannelFilter;
import com.fenvenex.shadow.mediation.impl.ChannelNameResolver;
import com.fenvenex.shadow.mediation.impl.DefaultChannelResolver;
import com.fenvenex.shadow.mediation.channel.EventLogger;
import com.fenvenex.shadow.mediation.polling.DefaultPlanProvider;
import com.fenvenex.shadow.mediation.polling.PlanProvider;
import com.fenvenex.shadow.mediation.polling.PollingScheduler;
import com.fenvenex.shadow.mediation.source.ActivityAdSource;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.CallbackRegistry;
import com.fenvenex.shadow.mediation.source.DisplayAdSource;
import com.fenvenex.shadow.mediation.source.FullScreenAdLoader;
import com.fenvenex.shadow.mediation.source.LoaderRegistry;
import com.fenvenex.shadow.mediation.source.MaterialCreatorRegistry;
import com.fenvenex.shadow.mediation.source.NativeAdLoader;

public class MediationManager {
    /**
     * Set by the first init call, so every later init returns at once and its config is ignored.
     */
    private static boolean initialized;
    private static MediationManager instance;

    private final ChannelResolver adConfig;
    private final CallbackRegistry strategyStore;
    private final DefaultPlanProvider sessionTracker;
    private final MaterialCreatorRegistry batchPool;
    private final DefaultChannelResolver cacheStore;
    private final AdTypeMapper reporter;
    private final ChannelFilter eventLogger;
    /**
     * The number given to each registry is the same value its load method writes with
     * setFullScreenFlag: 2 interstitial, 1 splash, 4 reward, 5 feed and 6 draw.
     */
    private final LoaderRegistry<NativeAdLoader> interstitialLoaders = new LoaderRegistry<>(2);
    private final LoaderRegistry<AdSource> splashLoaders = new LoaderRegistry<>(1);
    private final LoaderRegistry<ActivityAdSource> rewardLoaders = new LoaderRegistry<>(4);
    private final LoaderRegistry<FullScreenAdLoader> feedLoaders = new LoaderRegistry<>(5);
    private final LoaderRegistry<DisplayAdSource> drawLoaders = new LoaderRegistry<>(6);

    /**
     * Only the first call creates the instance. Code that calls getInstance before this gets null.
     */
    public static void init(MediationConfig config) {
        if (initialized) {
            return;
        }
        initialized = true;
        instance = new MediationManager(config);
    }

    private MediationManager(MediationConfig config) {
        this.adConfig = config.getCacheConfig();
        this.strategyStore = new CallbackRegistry();
        this.sessionTracker = new DefaultPlanProvider();
        this.batchPool = new MaterialCreatorRegistry();
        this.cacheStore = new DefaultChannelResolver();
        this.reporter = new AdTypeMapper();
        this.eventLogger = new ChannelFilter();
        // Reads SdkContext.getInstance(), so SdkContext must already be set up. MediationFacade
        // calls SdkContext.init just before MediationManager.init. The scheduler is resumed only
        // when polling is enabled, but it is started every time.
        if (SdkContext.getInstance().isPollingEnabled()) {
            PollingScheduler.getInstance().resume();
        }
        PollingScheduler.getInstance().start();

    }

    public static MediationManager getInstance() {
        return instance;
    }

    /**
     * The cast is unchecked: the caller's T decides the material type, whatever loader was stored
     * for adType.
     */
    public <T extends Material> MaterialLoader<T> getPool(int adType) {
        return batchPool.get(adType);
    }

    public AdConfigProvider getReporter() {
        return reporter;
    }

    public ChannelNameResolver getCache() {
        return cacheStore;
    }

    public PlanProvider getSessionTracker() {
        return sessionTracker;
    }

    public ChannelResolver getConfig() {
        return adConfig;
    }

    public EventLogger getEventLogger() {
        return eventLogger;
    }

    /**
     * 根据类型取广告策略
     *
     * @param adType 广告类型
     * @return 策略
     */
    public SplashDisplay getStrategy(int adType) {
        // Returns null when no view holder is registered for the type.
        // SplashAdLoader.loadPlatforms relies on this null to skip that plan entry.
        AdViewHolder strategy = strategyStore.getViewHolder(adType);
        if (strategy != null) {
            return strategy.getDisplay();
        }
        return null;
    }

    /**
     * 注册素材加载器
     *
     * @param adType       广告类型
     * @param batchCreator 素材加载器
     */
    public void putPool(int adType, MaterialLoader<? extends Material> batchCreator) {
        this.batchPool.put(adType, batchCreator);
    }

    /**
     * 注册广告策略
     *
     * @param adType   广告类型
     * @param strategy 策略
     */
    public void putStrategy(int adType, AdViewHolder strategy) {
        this.strategyStore.putViewHolder(adType, strategy);
    }

    /**
     * 获取开屏广告轮询
     *
     * @param streamId     流ID
     * @param forceUpdate  强制下载配置
     * @param forceTimeout 强制超时
     * @param params       请求参数
     * @param callback     回调
     */
    public void loadSplash(String streamId, boolean forceUpdate, boolean forceTimeout,
                           AdRequestParams params, FilterCallback<AdSource> callback) {
        // Writes into the caller's params object before handing it on. If one params object is
        // reused for another ad type, the flag set by the last load call wins.
        params.setFullScreenFlag(1);
        splashLoaders.getLoader(streamId).load(forceUpdate, forceTimeout, params, callback);
    }

    /**
     * 获取激励视频轮询
     *
     * @param streamId 流ID
     * @param params   请求参数
     * @param callback 回调
     */
    public void loadReward(String streamId, AdRequestParams params, FilterCallback<ActivityAdSource> callback) {
        params.setFullScreenFlag(4);
        // Reward loading never forces a config download, and it always passes true for
        // forceTimeout, whatever the caller wants.
        rewardLoaders.getLoader(streamId).load(false, true, params, callback);
    }

    /**
     * 获取插全屏大图轮询
     *
     * @param streamId     流ID
     * @param forceUpdate  强制下载配置
     * @param forceTimeout 强制超时
     * @param params       请求参数
     * @param callback     回调
     */
    public void loadInterstitial(String streamId, boolean forceUpdate, boolean forceTimeout,
                                 AdRequestParams params, FilterCallback<NativeAdLoader> callback) {
        params.setFullScreenFlag(2);
        interstitialLoaders.getLoader(streamId).load(forceUpdate, forceTimeout, params, callback);
    }

    /**
     * 获取Feed流轮询
     *
     * @param streamId     流ID
     * @param forceUpdate  强制下载配置
     * @param forceTimeout 强制超时
     * @param params       请求参数
     * @param callback     回调
     */
    public void loadFeed(String streamId, boolean forceUpdate, boolean forceTimeout,
                         AdRequestParams params, FilterCallback<FullScreenAdLoader> callback) {
        params.setFullScreenFlag(5);
        feedLoaders.getLoader(streamId).load(forceUpdate, forceTimeout, params, callback);
    }

    /**
     * 获取Draw轮询
     *
     * @param streamId     流ID
     * @param forceUpdate  强制下载配置
     * @param forceTimeout 强制超时
     * @param params       请求参数
     * @param callback     回调
     */
    public void loadDraw(String streamId, boolean forceUpdate, boolean forceTimeout,
                         AdRequestParams params, FilterCallback<DisplayAdSource> callback) {
        params.setFullScreenFlag(6);
        drawLoaders.getLoader(streamId).load(forceUpdate, forceTimeout, params, callback);
    }

    /**
     * 申请开屏
     *
     * @param streamId 流ID
     * @return 广告proxy
     */
    public AdDisplayer createAd(String streamId) {
        // Each call builds a new proxy and so a new SplashAdLoader. Displayers never share load
        // state or plans.
        return new SplashAdProxy(streamId);
    }
}
