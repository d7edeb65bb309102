/*
 * Adapts a KS native ad to BaseAdSource: it maps the SDK material type to mediation types, exposes
 * images, the video view and the text, and wires the interaction and download listeners.
 * registerViews forwards clicks and shows to the current event listener. For download ads only,
 * addDownloadObserver installs a single KsDownloadListeners listener. That listener feeds progress
 * to observers and sets appDownloading, so a click during a download also shows a toast.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwad.sdk.export.i.KsNativeAd;
import com.kwad.sdk.nativead.KsAppDownloadListener;
import com.kwad.sdk.nativead.KsImage;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.base.ShadowContext;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.StateListener;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.source.BaseAdSource;
import com.fenvenex.shadow.mediation.source.MaterialImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KsNativeAdSource extends BaseAdSource {

    private KsNativeAd nativeAd;
    /**
     * Public because the download listener writes it directly: set on each progress callback and
     * cleared by the b and c callbacks.
     */
    public boolean appDownloading = false;
    /**
     * Created on the first download observer, then reused, so the SDK receives one listener per
     * source.
     */
    private KsAppDownloadListener downloadListener;

    public KsNativeAdSource(KsNativeAd ad) {
        super(RewardAdHost.extractAdInfo(ad));
        nativeAd = ad;
    }

    @Override
    public int getMaterialType() {
        // Maps SDK type 2 to 3, 3 to 4 and 1 to 5; type 0 and any other value give -1, which the
        // loader treats as unusable. For example, SDK type 1 becomes 5.
        int materialType = nativeAd.getMaterialType();
        if (materialType == 0) {
            return -1;
        } else if (materialType == 2) {
            return 3;
        } else if (materialType == 3) {
            return 4;
        } else if (materialType == 1) {
            return 5;
        }
        return -1;
    }

    @Override
    public List<MaterialImage> getImageList() {
        // A null or empty SDK list gives an empty list, never null; each image keeps its URL,
        // width and height, in SDK order.
        List<KsImage> imageList = nativeAd.getImageList();
        if (imageList == null || imageList.isEmpty()) {
            return Collections.emptyList();
        }
        List<MaterialImage> images = new ArrayList<>(imageList.size());
        for (KsImage image : imageList) {
            images.add(new MaterialImage(image.getImageUrl(), image.getWidth(), image.getHeight()));
        }
        return images;
    }

    @Override
    public boolean isDownloadAd() {
        // Only SDK interaction type 1 counts as a download ad; other types never receive download
        // observers.
        return nativeAd.getInteractionType() == 1;
    }

    @Override
    public View getMediaView(Context ctx) {
        // Checks the raw SDK type 1, not the mapped value 5, and returns null for every other
        // type.
        if (nativeAd.getMaterialType() == 1) {
            return nativeAd.getVideoView(ctx, null);
        }
        return null;
    }

    @Override
    public void registerViews(Context ctx, ViewGroup clickView, List<View> clickViews, List<View> creativeViews, StateListener listener) {
        // The container and click views are passed straight to the SDK, which reports clicks and
        // shows through the listener below.
        setInteractionListener(new ListenerAdapter(this, listener));
        pause();
        nativeAd.registerViewForInteraction(clickView, clickViews, new KsNativeAd.AdInteractionListener() {
            @Override
            public void a(View view, KsNativeAd ksNativeAd) {
                // Fetched when each event fires; a null listener drops the event.
                MaterialEventListener watcher = getEventListener();
                if (watcher != null) {
                    watcher.onAdClick();
                }
                // The click is reported first; while a download is running, an extra toast then
                // tells the user it is still in progress.
                if (appDownloading) {
                    ShadowContext context = SdkContext.get();
                    context.showToast(context.getContext(), "应用正在下载中...", 0);
                }
            }

            @Override
            public void a(KsNativeAd ksNativeAd) {
                MaterialEventListener watcher = getEventListener();
                if (watcher != null) {
                    watcher.onAdShow();
                }
            }
        });
    }

    @Override
    public int getPlatform() {
        return 6;
    }

    @Override
    public String getSourceName() {
        // Falls back to "快手" when the SDK gives a null or empty source name.
        String sourceName = nativeAd.getAdSource();
        return TextUtils.isEmpty(sourceName) ? "快手" : sourceName;
    }

    @Override
    public String getTitle() {
        // When the app name is empty, the description stands in for it, so pickTitle receives the
        // description twice in that case.
        String desc = nativeAd.getAdDescription();
        String appName = nativeAd.getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = desc;
        }
        return SdkContext.get().pickTitle(appName, desc);
    }

    @Override
    public String getDescription() {
        // Uses the same fallback as getTitle, but picks through pickDescription.
        String desc = nativeAd.getAdDescription();
        String appName = nativeAd.getAppName();
        if (TextUtils.isEmpty(appName)) {
            appName = desc;
        }
        return SdkContext.get().pickDescription(appName, desc);
    }

    @Override
    public void addDownloadObserver(PlaybackControl playbackControl) {
        // Non-download ads ignore the observer entirely.
        if (isDownloadAd()) {
            super.addDownloadObserver(playbackControl);
            bindDownloadListener();
        }
    }

    private void bindDownloadListener() {
        // The SDK listener is created and set only once per source; later calls only add observers
        // through the superclass.
        if (this.downloadListener == null) {
            this.downloadListener = KsDownloadListeners.createDownloadListener(this);
            nativeAd.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void bindIcon(ImageView view) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setImageResource(R.drawable.xm_label_ks_plus);
    }

    @Override
    public void bindViews(AdvView display) {

    }
}
