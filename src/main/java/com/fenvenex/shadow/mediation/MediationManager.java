/*
 * Holds one process-wide AdLoader built from a MediationConfig and forwards every loader call to a
 * MediationFacade. init must run before getInstance returns anything other than null. Calling init
 * again builds a new facade and replaces the stored instance, while callers still holding the old
 * one keep using it. Beyond its delegate the manager keeps no state, and each registration, load
 * or displayer call passes straight through with its arguments unchanged.
 */
package com.fenvenex.shadow.mediation;

import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.api.AdViewHolder;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.loader.AdLoader;
import com.fenvenex.shadow.mediation.source.ActivityAdSource;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.FullScreenAdLoader;
import com.fenvenex.shadow.mediation.source.NativeAdLoader;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.DisplayAdSource;
import com.fenvenex.shadow.mediation.splash.MediationFacade;

/**
 * Class to manage all of sources.
 */
public class MediationManager implements AdLoader {

    /**
     * Null until init runs; getInstance hands it out as is, with no check.
     */
    private static AdLoader instance;

    public static AdLoader getInstance() {
        return instance;
    }

    /**
     * The config is not read or checked here; it goes straight to the facade constructor.
     */
    public static void init(MediationConfig config) {
        MediationFacade facade = new MediationFacade(config);
        instance = new MediationManager(facade);
    }

    /**
     * Final, so a manager keeps the facade it was built with; a different facade needs a new init.
     */
    private final AdLoader delegate;

    private MediationManager(AdLoader delegate) {
        this.delegate = delegate;
    }

    @Override
    public void registerLoader(int styleType, MaterialLoader<? extends Material> loader) {
        this.delegate.registerLoader(styleType, loader);
    }

    @Override
    public void registerViewHolder(int styleType, AdViewHolder viewHolder) {
        this.delegate.registerViewHolder(styleType, viewHolder);
    }

    @Override
    public void loadAdSource(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<AdSource> callback) {
        this.delegate.loadAdSource(position, isAutoPlay, params, callback);
    }

    @Override
    public void loadActivityAd(String positionId, AdRequestParams requestParams, FilterCallback<ActivityAdSource> callback) {
        this.delegate.loadActivityAd(positionId, requestParams, callback);
    }

    @Override
    public void loadNative(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<NativeAdLoader> callback) {
        this.delegate.loadNative(position, isAutoPlay, params, callback);
    }

    @Override
    public void loadFullScreen(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<FullScreenAdLoader> callback) {
        this.delegate.loadFullScreen(position, isAutoPlay, params, callback);
    }

    @Override
    public void loadDisplay(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<DisplayAdSource> callback) {
        this.delegate.loadDisplay(position, isAutoPlay, params, callback);
    }

    @Override
    public AdDisplayer getDisplayer(String position) {
        return this.delegate.getDisplayer(position);
    }

}
