/*
 * Gives display code one view of a loaded ad, whichever platform produced it. Implementations must
 * supply the getters for text, links, interaction type and images. Every other method has a
 * default that answers as if the ad has no download, no video view, no platform code and no player
 * to control. Many defaults form alias chains that end in a single method, such as getVideoView,
 * registerPlaybackControl, isDownloadAd, getPlatform or onInvisible. Overriding the last method in
 * a chain therefore changes every alias above it at once.
 */
package com.fenvenex.shadow.mediation.api;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.fenvenex.shadow.mediation.display.view.AdvInfoHost;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.source.AdImage;
import com.fenvenex.shadow.mediation.source.MaterialImage;

import java.util.List;
import java.util.Map;

/**
 * A loaded ad of any kind, with its texts, links and images.
 */
public interface Material {

    String getAdTitle();

    String getAdDescription();

    String getIconUrl();

    String getVideoUrl();

    String getAppName();

    String getSourceName();

    String getDeepLink();

    String getLandingUrl();

    String getPackageName();

    String getDownloadUrl();

    /**
     * How a click is handled (download, landing page...); -1 when unknown.
     */
    int getInteractionType();

    List<? extends AdImage> getImages();

    /**
     * Extra values of the ad; none by default.
     */
    default Map<String, String> getExtras() {
        // An immutable empty map, so callers must not put values into the default result.
        return java.util.Collections.emptyMap();
    }

    /**
     * The images as the ad sources list them; none by default.
     */
    default List<MaterialImage> getImageList() {
        // Returns null, not an empty list, so callers must check for null before iterating.
        return null;
    }

    /**
     * A view showing the ad's video, or null for an ad without one.
     */
    default View getVideoView(Context context) {
        return null;
    }

    // ---- what the platforms' sources answer when they do not say otherwise ----

    default boolean isDownloadAd() {
        return false;
    }

    default boolean isAppAd() {
        return isDownloadAd();
    }

    default boolean hasVideo() {
        // True whenever the url is non-null; the url's content is not checked.
        return getVideoUrl() != null;
    }

    default boolean isFullScreen() {
        return false;
    }

    /**
     * The platform (ads type) of the material; 0 when unknown.
     */
    default int getPlatform() {
        return 0;
    }

    default int getSourceType() {
        return getPlatform();
    }

    default int getRenderType() {
        return 0;
    }

    default View getMediaView(Context context) {
        // The chain runs createMediaView to getMediaView to getVideoView, so by default all three
        // return null.
        return getVideoView(context);
    }

    default View createMediaView(Context context) {
        return getMediaView(context);
    }

    default void setAdvView(AdvView advView) {
    }

    /**
     * Registers a listener of the ad's player or download state.
     */
    default void registerPlaybackControl(PlaybackControl control) {
    }

    default void addDownloadObserver(PlaybackControl control) {
        // addDownloadObserver and bindStatusListener both end in registerPlaybackControl, whose
        // default ignores the control. A source that never overrides it therefore sends no player
        // or download updates to any of the three.
        registerPlaybackControl(control);
    }

    default void bindStatusListener(PlaybackControl control) {
        registerPlaybackControl(control);
    }

    default void pauseVideo() {
    }

    default void resumeVideo() {
    }

    default void stopVideo() {
    }

    default void resumeAd() {
    }

    default void onVisible() {
    }

    default void onInvisible() {
    }

    // ---- the names the app's ad holders use ----

    default String getDesc() {
        return getAdDescription();
    }

    default String getSource() {
        return getSourceName();
    }

    default boolean isDownloadType() {
        return isDownloadAd();
    }

    /**
     * Shows the platform's ad logo; the label of the media view shows it by default.
     */
    default void bindAdLogo(ImageView logo) {
    }

    default void removeInfoBar(AdvInfoHost infoBar) {
    }

    default void onPageHidden() {
        // Forwards to onInvisible, whose default does nothing.
        onInvisible();
    }

    default void onPlayStateChanged() {
    }
}
