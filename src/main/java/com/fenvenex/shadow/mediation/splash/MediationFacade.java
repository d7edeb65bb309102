package com.fenvenex.shadow.mediation.splash;

import android.app.Application;

import com.fenvenex.shadow.base.BaseInfo;
import com.fenvenex.shadow.base.Logger;
import com.fenvenex.shadow.base.PresetParams;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.AdDisplayer;
import com.fenvenex.shadow.mediation.MediationConfig;
import com.fenvenex.shadow.mediation.api.AdViewHolder;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.loader.AdLoader;
import com.fenvenex.shadow.mediation.source.ActivityAdSource;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.DisplayAdSource;
import com.fenvenex.shadow.mediation.source.FullScreenAdLoader;
import com.fenvenex.shadow.mediation.source.NativeAdLoader;

/**
 * Entry point that sets up SdkContext before MediationManager. The manager's constructor reads
 * SdkContext, so this order must not be reversed.
 */
public class MediationFacade implements AdLoader {
    private MediationManager manager;

    public MediationFacade(MediationConfig config) {
        Application context = config.getApplication();
        PresetParams requestConfig = config.getRequestConfig();
        BaseInfo statConfig = config.getStatConfig();
        Logger logger = config.getLogger();
        // Falls back to UrlConfig when no logger is given, which fixes every endpoint to
        // UrlConfig's built-in values.
        SdkContext.init(context, requestConfig, statConfig, logger != null ? logger : new UrlConfig(),
                config.isTestMode(), config.getAdConfig(), config.getImageLoader());

        // If the manager was already initialised, this config's manager settings are ignored, but
        // SdkContext.init above has still been called again with it.
        MediationManager.init(config);
        manager = MediationManager.getInstance();
    }

    /**
     * 注册素材加载器
     *
     * @param adType       广告类型
     * @param batchCreator 素材加载器
     */
    @Override
    public void registerLoader(int adType, MaterialLoader<? extends Material> batchCreator) {
        manager.putPool(adType, batchCreator);
    }

    /**
     * 添加广告策略
     *
     * @param adType   广告类型
     * @param strategy 广告策略生成器
     */
    @Override
    public void registerViewHolder(int adType, AdViewHolder strategy) {
        manager.putStrategy(adType, strategy);
    }

    /**
     * 获取开屏广告的轮询
     *
     * @param streamId    流id
     * @param forceUpdate 强制走配置下载
     * @param request     请求参数
     * @param callback    回调
     */
    @Override
    public void loadAdSource(String streamId, boolean forceUpdate, AdRequestParams request, FilterCallback<AdSource> callback) {
        // The facade always passes forceTimeout as true, so callers cannot turn the timeout off on
        // the load methods that take it.
        manager.loadSplash(streamId, forceUpdate, true, request, callback);
    }

    /**
     * 获取激励视频的轮询
     *
     * @param streamId 流id
     * @param request  请求参数
     * @param callback 回调
     */
    @Override
    public void loadActivityAd(String streamId, AdRequestParams request, FilterCallback<ActivityAdSource> callback) {
        manager.loadReward(streamId, request, callback);
    }

    /**
     * 获取插全屏大图的轮询
     *
     * @param streamId    流id
     * @param forceUpdate 强制走配置下载
     * @param request     请求参数
     * @param callback    回调
     */
    @Override
    public void loadNative(String streamId, boolean forceUpdate, AdRequestParams request, FilterCallback<NativeAdLoader> callback) {
        manager.loadInterstitial(streamId, forceUpdate, true, request, callback);
    }

    /**
     * 获取feed流的轮询
     *
     * @param streamId    流id
     * @param forceUpdate 强制走配置下载
     * @param request     请求参数
     * @param callback    回调
     */
    @Override
    public void loadFullScreen(String streamId, boolean forceUpdate, AdRequestParams request, FilterCallback<FullScreenAdLoader> callback) {
        manager.loadFeed(streamId, forceUpdate, true, request, callback);
    }

    /**
     * 获取draw轮询
     *
     * @param streamId    流id
     * @param forceUpdate 强制走配置下载
     * @param request     请求参数
     * @param callback    回调
     */
    @Override
    public void loadDisplay(String streamId, boolean forceUpdate, AdRequestParams request, FilterCallback<DisplayAdSource> callback) {
        manager.loadDraw(streamId, forceUpdate, true, request, callback);
    }

    /**
     * 获取广告代理者
     *
     * @param streamId 流id
     * @return 对象
     */
    @Override
    public AdDisplayer getDisplayer(String streamId) {
        return manager.createAd(streamId);
    }
}
