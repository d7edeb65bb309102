/*
 * Adapts an AdItem to the XmNativeAd interface. The getters read through to the item, and
 * registerViews wires the app's views so that touches, clicks and the show are reported and passed
 * to the listener. The reporter has no callback, so it only sends server reports, and the listener
 * calls happen here. A download ad also moves the event bridge to play on click.
 */
package com.fenvenex.xm.impl;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenex.dsp.TouchInfo;
import com.fenvenex.dsp.ad.AdHelper;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.xm.AdImage;
import com.fenvenex.xm.XmNativeAd;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.event.EventBridge;
import com.fenvenex.xm.report.EventReporter;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad over one XM ad item. A click reports, opens the landing page (or starts the
 * download) and tells the listener.
 */
public class NativeAdImpl implements XmNativeAd {
    private final AdItem adItem;
    private final EventReporter reporter;
    /**
     * Set by setEventBridge and null until then, in which case clicks skip it.
     */
    private EventBridge eventBridge;

    public NativeAdImpl(AdItem adItem) {
        this.adItem = adItem;
        this.reporter = new EventReporter(adItem, null);
    }

    public AdBase getAdBase() {
        return adItem;
    }

    public String getVideoUrl() {
        return adItem.getVideoUrl();
    }

    @Override
    public int getAdType() {
        return adItem.getAdType();
    }

    @Override
    public boolean isDownloadAd() {
        return adItem.isDownloadAd();
    }

    @Override
    public List<AdImage> getImages() {
        // Returns a fresh copy on each call, empty when the item has no materials, so callers can
        // change it freely.
        return new ArrayList<AdImage>(adItem.getMaterials() == null ? new ArrayList<AdImage>() : adItem.getMaterials());
    }

    @Override
    public boolean hasVideo() {
        return !TextUtils.isEmpty(adItem.getVideoUrl());
    }

    @Override
    public String getIconUrl() {
        return adItem.getIconUrl();
    }

    @Override
    public String getTitle() {
        return adItem.getTitle();
    }

    @Override
    public String getDescription() {
        return adItem.getDescription();
    }

    @Override
    public void registerViews(final ViewGroup container, List<View> clickViews, List<View> creativeViews,
                              final InteractionListener listener) {
        bindClicks(clickViews, false, listener);
        // Creative views are bound last, so a view in both lists ends up with the creative
        // listener.
        bindClicks(creativeViews, true, listener);
        Runnable shown = new Runnable() {
            @Override
            public void run() {
                // The reporter sends the show only once per reporter, but the listener hears every
                // registerViews.
                reporter.onShow();
                if (listener != null) {
                    listener.onShow(NativeAdImpl.this);
                }
            }
        };
        // container must be non-null. An attached container counts as shown at once; otherwise the
        // show waits for the posted run after attach.
        if (container.isAttachedToWindow()) {
            shown.run();
        } else {
            container.post(shown);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindClicks(List<View> views, final boolean creative, final InteractionListener listener) {
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null) {
                continue;
            }
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the press is recorded, so the touch point is stored before the click
                    // fires.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        TouchInfo touchInfo = new TouchInfo();
                        touchInfo.record(v, event);
                        adItem.touchInfo = touchInfo;
                    }
                    // Not consuming the touch lets the normal click still happen.
                    return false;
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The order is server report, then the click action, then the bridge and the
                    // listener.
                    reporter.onClick();
                    AdHelper.onAdClick(v.getContext(), adItem);
                    // a download ad's state follows the download, which starts now
                    if (adItem.isDownloadAd() && eventBridge != null) {
                        eventBridge.onPlay();
                    }
                    if (listener == null) {
                        return;
                    }
                    if (creative) {
                        listener.onCreativeClick(v, NativeAdImpl.this);
                    } else {
                        listener.onClick(v, NativeAdImpl.this);
                    }
                }
            });
        }
    }

    @Override
    public void setEventBridge(EventBridge eventBridge) {
        this.eventBridge = eventBridge;
    }
}
