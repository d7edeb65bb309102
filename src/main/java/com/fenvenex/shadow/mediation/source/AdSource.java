/*
 * Contract for a renderable ad material: its type, texts, images and extras, binding into an
 * AdvView, registering click and interaction views, lifecycle calls, and adding and removing
 * playback controls.
 */
package com.fenvenex.shadow.mediation.source;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.api.Material;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.StateListener;
import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.display.view.AdvView;

import java.util.List;

public interface AdSource extends Material {
    int getMaterialType();

    String getSourceLabel();

    void putExtra(String key, String value);

    boolean isAppDownload();

    List<? extends AdImage> getImages();

    void bindAdView(AdvView adv, MediaParams params, final StateListener l);

    /**
     * render and bindView are aliases that forward unchanged to bindAdView, so an implementation
     * only has to supply bindAdView.
     */
    default void render(AdvView adv, MediaParams params, StateListener l) {
        bindAdView(adv, params, l);
    }

    default void bindView(AdvView adv, MediaParams params, StateListener l) {
        bindAdView(adv, params, l);
    }

    void registerViews(Context activity, ViewGroup target, List<View> clicks,
           List<View> interactionViews, StateListener l);

    /**
     * Forwards every argument to registerViews, so callers using either name reach the same
     * implementation.
     */
    default void registerViewForInteraction(Context activity, ViewGroup target, List<View> clicks,
                                            List<View> interactionViews, StateListener l) {
        registerViews(activity, target, clicks, interactionViews, l);
    }

    void prepare();

    View getAdView(Context activity);

    void onPause();

    void onResume();

    void destroy();

    void addPlaybackControl(PlaybackControl callback);

    void removePlaybackControl(PlaybackControl callback);

    String getAdTitle();

    String getAdDescription();

    String getLabel();

    int getAdType();

    String getIconUrl();

    String getVideoUrl();
}
