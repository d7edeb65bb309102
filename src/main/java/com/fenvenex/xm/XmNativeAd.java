/*
 * The ad's kind, images and texts are read to build the host's views, and those views then go to
 * registerViews for click and show tracking.
 */
package com.fenvenex.xm;

import android.view.View;
import android.view.ViewGroup;

import com.fenvenex.xm.event.EventBridge;

import java.util.List;

/**
 * A native ad of the XM SDK, shown in the host's own views.
 */
public interface XmNativeAd {

    interface InteractionListener {
        void onClick(View view, XmNativeAd advert);

        void onCreativeClick(View view, XmNativeAd advert);

        void onShow(XmNativeAd advert);
    }

    /**
     * Compared with AdType's constants.
     */
    int getAdType();

    boolean isDownloadAd();

    List<AdImage> getImages();

    boolean hasVideo();

    String getIconUrl();

    String getTitle();

    String getDescription();

    /**
     * Clicks on clickViews are ad clicks, clicks on creativeViews creative clicks; the ad counts as
     * shown once the container is on screen.
     */
    void registerViews(ViewGroup container, List<View> clickViews, List<View> creativeViews, InteractionListener listener);

    /**
     * Gives the ad an EventBridge, as XmRewardAd.setEventBridge does for reward ads.
     */
    void setEventBridge(EventBridge eventBridge);
}
