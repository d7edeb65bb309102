/*
 * The SDK's entry point. Callers register each platform's loaders and view holders first, then
 * request ads by position and receive the result through a FilterCallback typed for the slot kind.
 * Each load method delivers a different source type, so the method called must match the slot type
 * of the position. The defaults under the app's names only forward. loadAd has two overloads, told
 * apart by whether an isAutoPlay flag is given, and registerAdapter and registerSplash both reach
 * registerViewHolder in exactly the same way.
 */
package com.fenvenex.shadow.mediation.loader;

import com.fenvenex.shadow.mediation.AdDisplayer;
import com.fenvenex.shadow.mediation.api.AdViewHolder;
import com.fenvenex.shadow.mediation.api.FilterCallback;
import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.MaterialLoader;
import com.fenvenex.shadow.mediation.source.ActivityAdSource;
import com.fenvenex.shadow.mediation.source.AdRequestParams;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.DisplayAdSource;
import com.fenvenex.shadow.mediation.source.FullScreenAdLoader;
import com.fenvenex.shadow.mediation.source.NativeAdLoader;

/**
 * The SDK's API: register the platforms' loaders, then load ads by position.
 * Slot types: 1 native/feed (AdSource), 2 reward video (NativeAdLoader), 4 banner
 * (ActivityAdSource), 5 full screen (FullScreenAdLoader), 6 draw (DisplayAdSource).
 */
public interface AdLoader {

    /**
     * Registers a platform's loader under a key from ShadowContext.buildKey.
     */
    void registerLoader(int styleType, MaterialLoader<? extends Material> loader);

    void registerViewHolder(int styleType, AdViewHolder viewHolder);

    void loadAdSource(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<AdSource> callback);

    void loadActivityAd(String positionId, AdRequestParams requestParams, FilterCallback<ActivityAdSource> callback);

    void loadNative(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<NativeAdLoader> callback);

    void loadFullScreen(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<FullScreenAdLoader> callback);

    void loadDisplay(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<DisplayAdSource> callback);

    AdDisplayer getDisplayer(String position);

    // ---- the names the app's callers use ----

    default void loadAd(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<AdSource> callback) {
        // The overload with the boolean loads a native/feed AdSource; the overload without it
        // loads a banner ActivityAdSource.
        loadAdSource(position, isAutoPlay, params, callback);
    }

    default void loadAd(String position, AdRequestParams params, FilterCallback<ActivityAdSource> callback) {
        loadActivityAd(position, params, callback);
    }

    default void loadMaterial(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<DisplayAdSource> callback) {
        // Despite its name this loads a draw DisplayAdSource, not a plain Material.
        loadDisplay(position, isAutoPlay, params, callback);
    }

    default void loadRewardVideoAd(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<NativeAdLoader> callback) {
        // Reward videos arrive as NativeAdLoader, matching slot type 2.
        loadNative(position, isAutoPlay, params, callback);
    }

    default void loadFullScreenAd(String position, boolean isAutoPlay, AdRequestParams params, FilterCallback<FullScreenAdLoader> callback) {
        // Full screen loads go to loadFullScreen and deliver a FullScreenAdLoader, matching slot
        // type 5.
        loadFullScreen(position, isAutoPlay, params, callback);
    }

    default void registerAdapter(int styleType, AdViewHolder viewHolder) {
        registerViewHolder(styleType, viewHolder);
    }

    default void registerSplash(int styleType, AdViewHolder viewHolder) {
        registerViewHolder(styleType, viewHolder);
    }

    default void register(int styleType, MaterialLoader<? extends Material> loader) {
        // Same as registerLoader, so the key must come from ShadowContext.buildKey as well.
        registerLoader(styleType, loader);
    }

    /**
     * Returns the displayer for a position, not a loader, despite the name.
     */
    default AdDisplayer getAdLoader(String position) {
        return getDisplayer(position);
    }
}
