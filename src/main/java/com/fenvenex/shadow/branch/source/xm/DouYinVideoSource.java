/*
 * Adapts one DOUYIN-type XM native ad to the mediation AdSource API and adds a lazily built video
 * player view. The ad is kept as a NativeAdImpl, whose AdBase feeds the label icon, the label URL,
 * getAdItem and the EventReporter handed to the player. After registerViews, SDK clicks and shows
 * reach the current MaterialEventListener through interactionCallback. Pause and resume, whether
 * from the host or from visibility changes, act only on the player view and do nothing until
 * getVideoView has built it.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.image.LoadCallback;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.StateListener;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.source.AdSourceImpl;
import com.fenvenex.shadow.mediation.source.BaseAdSource;
import com.fenvenex.shadow.mediation.source.MaterialImage;
import com.fenvenex.shadow.widget.DouYinAdvVideoPlayView;
import com.fenvenex.xm.AdType;
import com.fenvenex.xm.XmNativeAd;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.core.VideoPlayerManager;
import com.fenvenex.xm.impl.NativeAdImpl;
import com.fenvenex.xm.report.EventReporter;

import java.util.List;

public class DouYinVideoSource extends AdSourceImpl {
    private DouYinAdvVideoPlayView videoView;
    private NativeAdImpl advert;
    private EventReporter videoListener;

    public DouYinVideoSource(XmNativeAd advert) {
        super(NativeInfoFactory.create(advert));
        // The cast needs the SDK to supply a NativeAdImpl; any other XmNativeAd implementation
        // throws ClassCastException here.
        this.advert = (NativeAdImpl) advert;
        videoListener = new EventReporter(this.advert.getAdBase(), null);
    }

    /**
     * Initialised after super() and before the constructor body, so it exists before registerViews
     * passes it on. Both click kinds become onClick, and events are dropped while no event
     * listener is set.
     */
    private XmNativeAd.InteractionListener interactionCallback = new XmNativeAd.InteractionListener() {
        @Override
        public void onClick(View view, XmNativeAd advert) {
            MaterialEventListener listener = getEventListener();
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onCreativeClick(View view, XmNativeAd advert) {
            MaterialEventListener listener = getEventListener();
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onShow(XmNativeAd advert) {
            MaterialEventListener listener = getEventListener();
            if (listener != null) {
                listener.onShow();
            }
        }
    };

    @Override
    public int getMaterialType() {
        // -1 marks an ad type this source does not support
        if (advert.getAdType() == AdType.DOUYIN) {
            // Only AdType.DOUYIN gets 15; the loader discards every source answering -1.
            return 15;
        } else {
            return -1;
        }
    }

    @Override
    public List<MaterialImage> getImageList() {
        // Null, not an empty list: this source offers no image material.
        return null;
    }

    /**
     * Shows the label image from the AdBase label URL, falling back to the bundled adv_label
     * drawable when the AdBase is null, the URL is null or empty, loading fails, or the result is
     * neither a Bitmap nor a Drawable. The view is made visible first, so any non-null view ends
     * up shown.
     */
    @Override
    public void bindIcon(ImageView image) {
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            AdBase dspAdvert = advert.getAdBase();
            if (dspAdvert == null) {
                image.setImageResource(R.drawable.adv_label);
                return;
            }
            String iconUrl = dspAdvert.getLabelUrl();
            if (TextUtils.isEmpty(iconUrl)) {
                image.setImageResource(R.drawable.adv_label);
                return;
            }
            VideoPlayerManager.getInstance().loadImage(image.getContext(), iconUrl, new LoadCallback() {
                @Override
                public void onLoaded(Object array) {
                    if (array instanceof Bitmap) {
                        Bitmap bitmap = (Bitmap) array;
                        image.setImageBitmap(bitmap);
                    } else if (array instanceof Drawable) {
                        image.setImageDrawable((Drawable) array);
                    } else {
                        image.setImageResource(R.drawable.adv_label);
                    }
                }

                @Override
                public void onError(Exception e) {
                    image.setImageResource(R.drawable.adv_label);
                }
            });
        }
    }

    /**
     * The XM ad item this source shows, for views that play and report it themselves.
     */
    public AdItem getAdItem() {
        // Throws ClassCastException unless the AdBase is an AdItem; a null AdBase comes back as
        // null.
        return (AdItem) advert.getAdBase();
    }

    @Override
    public String getLabelUrl() {
        AdBase adBase = advert.getAdBase();
        return adBase != null ? adBase.getLabelUrl() : null;
    }


    @Override
    public void registerViews(Context context, ViewGroup nativeContainer, List<View> supplementViews,
                  List<View> clickViews, StateListener listener) {
        // The adapter and pause() come before the SDK registration, so the adapter is in place
        // before interactionCallback can fire.
        setListenerAdapter(new BaseAdSource.ListenerAdapter(this, listener));
        pause();
        advert.registerViews(nativeContainer, supplementViews, clickViews, interactionCallback);
    }

    @Override
    public void bindViews(AdvView advView) {

    }

    @Override
    public int getRenderType() {
        return 1;
    }

    @Override
    public View getVideoView(Context context) {
        // The first caller's Context builds the view; later calls return the same instance and
        // ignore their Context.
        if (videoView == null) {
            videoView = new DouYinAdvVideoPlayView(context);
            videoView.setVideo(advert.getVideoUrl(), videoListener);
        }
        return videoView;
    }

    /**
     * pauseVideo and onInvisible do the same thing, as do resumeVideo and onVisible; each does
     * nothing before getVideoView has run.
     */
    @Override
    public void pauseVideo() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void resumeVideo() {
        if (videoView != null) {
            videoView.resume();
        }
    }

    @Override
    public void onInvisible() {
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onVisible() {
        if (videoView != null) {
            videoView.resume();
        }
    }
}
