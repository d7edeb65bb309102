/*
 * Adapts one XM native ad to the mediation BaseAdSource API for image, video, unified and DOUYIN
 * ads. Text, icon, images, video URL and download flag are read from the XmNativeAd on demand,
 * while the label icon and label URL come from its AdBase. After registerViews, SDK clicks and
 * shows reach the current MaterialEventListener through interactionCallback, and once a
 * PlaybackControl is registered one EventBridge carries SDK playback events to the registered
 * controls. Several methods cast the ad to NativeAdImpl, so an ad of another implementation
 * constructs fine but fails in those calls.
 */
package com.fenvenex.shadow.branch.source.xm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.base.image.LoadCallback;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.StateListener;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.source.BaseAdSource;
import com.fenvenex.shadow.mediation.source.MaterialImage;
import com.fenvenex.xm.AdImage;
import com.fenvenex.xm.AdType;
import com.fenvenex.xm.XmNativeAd;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.core.VideoPlayerManager;
import com.fenvenex.xm.event.EventBridge;
import com.fenvenex.xm.impl.NativeAdImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NativeAdSource extends BaseAdSource {
    private XmNativeAd advert;
    private EventBridge eventBridge;

    public NativeAdSource(XmNativeAd advert) {
        super(NativeInfoFactory.create(advert));
        this.advert = advert;
    }

    @Override
    public int getMaterialType() {
        // -1 marks an ad type this source does not support
        int adType = advert.getAdType();
        // Mapping: IMAGE 3, VIDEO 4, UNIFIED 2, DOUYIN 9, and NativeAdLoader drops any other type.
        // DouYinVideoSource gives DOUYIN ads 15 instead, so the same ad's type depends on which
        // source wraps it.
        if (adType == AdType.IMAGE) {
            return 3;
        } else if (adType == AdType.VIDEO) {
            return 4;
        } else if (adType == AdType.UNIFIED) {
            return 2;
        } else if (adType == AdType.DOUYIN) {
            return 9;
        } else {
            return -1;
        }
    }

    @Override
    public boolean isDownloadAd() {
        return advert.isDownloadAd();
    }

    @Override
    public List<MaterialImage> getImageList() {
        // A null or empty image list yields the shared immutable Collections.EMPTY_LIST, so
        // callers must not add to the result; otherwise each AdImage becomes a MaterialImage with
        // its URL, width and height, in the same order.
        List<AdImage> materials = advert.getImages();
        if (materials == null || materials.isEmpty()) {
            return Collections.EMPTY_LIST;
        }
        List<MaterialImage> result = new ArrayList<>(materials.size());
        for (AdImage material : materials) {
            result.add(new MaterialImage(material.getUrl(), material.getWidth(), material.getHeight()));
        }
        return result;
    }

    /**
     * Initialised after super() and before the constructor body. Creative and plain clicks both
     * become onClick, and events are dropped while no event listener is set.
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
    public boolean hasVideo() {
        return advert.hasVideo();
    }

    @Override
    public void registerViews(Context context, ViewGroup nativeContainer, List<View> supplementViews,
                  List<View> clickViews, StateListener listener) {
        // The adapter is set and pause() runs before the SDK registration, so the adapter exists
        // before interactionCallback can fire.
        setListenerAdapter(new ListenerAdapter(this, listener));
        pause();
        advert.registerViews(nativeContainer, supplementViews, clickViews, interactionCallback);
    }

    @Override
    public void registerPlaybackControl(PlaybackControl control) {
        super.registerPlaybackControl(control);
        attachEventListener();
    }

    /**
     * The bridge is built once; later registerPlaybackControl calls keep the first one.
     */
    private void attachEventListener() {
        if (eventBridge == null) {
            eventBridge = EventBridgeFactory.createEventBridge(this);
            advert.setEventBridge(eventBridge);
        }
    }

    @Override
    public String getVideoUrl() {
        // Throws ClassCastException unless the ad is a NativeAdImpl.
        return ((NativeAdImpl) advert).getVideoUrl();
    }

    @Override
    public String getIconUrl() {
        return advert.getIconUrl();
    }

    /**
     * Title and description both hand the ad's title and description to SdkContext, which resolves
     * the final text; which one wins is decided there.
     */
    @Override
    public String getTitle() {
        String adDesc = advert.getTitle();
        String defaultDesc = advert.getDescription();
        return SdkContext.getInstance().resolveTitle(adDesc, defaultDesc);
    }

    @Override
    public String getDescription() {
        String actionDesc = advert.getTitle();
        String defaultDesc = advert.getDescription();
        return SdkContext.getInstance().resolveDescription(actionDesc, defaultDesc);
    }

    /**
     * adv_label is used when the AdBase is null, the label URL is null or empty, loading fails, or
     * the result is neither a Bitmap nor a Drawable. Despite the iconUrl naming, the image comes
     * from the label URL, not from getIconUrl.
     */
    @Override
    public void bindIcon(ImageView image) {
        if (image != null) {
            image.setVisibility(View.VISIBLE);
            AdBase dspAdvert = ((NativeAdImpl) advert).getAdBase();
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

    @Override
    public String getLabelUrl() {
        AdBase adBase = ((NativeAdImpl) advert).getAdBase();
        return adBase != null ? adBase.getLabelUrl() : null;
    }

    /**
     * No AdvView binding is done here; getRenderType returns 1.
     */
    @Override
    public void bindViews(AdvView advView) {

    }

    @Override
    public int getRenderType() {
        return 1;
    }
}
