/*
 * Adapts one KS draw ad to the mediation AdSourceImpl contract. The constructor fills the base
 * info through KsAdInfoExtractor, while the title, description and source name here return empty
 * strings. render hides the custom container and moves the SDK's draw view into the template
 * container. It then calls registerViews, which wraps the state listener and forwards the SDK's
 * click and show events to the current event listener.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kwad.sdk.export.i.KsDrawAd;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.api.MaterialEventListener;
import com.fenvenex.shadow.mediation.api.PlaybackControl;
import com.fenvenex.shadow.mediation.api.StateListener;
import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.source.AdSourceImpl;
import com.fenvenex.shadow.mediation.source.BaseAdSource;
import com.fenvenex.shadow.mediation.source.MaterialImage;

import java.util.List;

/**
 * 快手视频源
 */
public class KsDrawAdSource extends AdSourceImpl {

    private KsDrawAd drawAd;

    public KsDrawAdSource(KsDrawAd drawAd) {
        // Reflection failures leave the extracted info partly filled instead of failing
        // construction.
        super(KsAdInfoExtractor.extractAdInfo(drawAd));
        this.drawAd = drawAd;
    }

    @Override
    public int getMaterialType() {
        return 7;
    }

    @Override
    public int getPlatform() {
        return 6;
    }

    @Override
    public boolean isDownloadAd() {
        return false;
    }

    @Override
    public List<MaterialImage> getImageList() {
        return null;
    }

    @Override
    public View getMediaView(Context ctx) {
        return drawAd.getDrawView(ctx);
    }

    @Override
    public String getSourceName() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getDescription() {
        return "";
    }

    @Override
    public void bindIcon(ImageView view) {
        // A null view is ignored; otherwise the view is made visible with the fixed KS label
        // drawable.
        if (view == null) {
            return;
        }
        view.setVisibility(View.VISIBLE);
        view.setImageResource(R.drawable.xm_label_ks_plus);
    }

    @Override
    public void bindViews(AdvView display) {

    }

    @Override
    public void render(AdvView display, MediaParams params, StateListener video) {
        // The custom container is hidden because the SDK supplies the whole draw view.
        ViewGroup customRenderContainer = display.getCustomRenderContainer();
        if (customRenderContainer != null) {
            customRenderContainer.setVisibility(View.GONE);
        }
        // Without a template container nothing is attached and no listeners are set.
        ViewGroup renderContainer = display.getTemplateRenderContainer();
        if (renderContainer == null) {
            return;
        }
        View drawView = drawAd.getDrawView(renderContainer.getContext());
        if (drawView != null) {
            // If the SDK returns a view that already sits in this container, render returns before
            // registerViews, so listeners are not set again on that call.
            ViewGroup parent = (ViewGroup) drawView.getParent();
            if (parent != null) {
                if (parent == renderContainer) {
                    // 已在当前容器中，无需重复添加
                    return;
                } else {
                    // 否则更改父容器
                    parent.removeView(drawView);
                }
            }
            // Earlier children are cleared, so only the draw view remains in the container.
            renderContainer.removeAllViews();
            renderContainer.setVisibility(View.VISIBLE);
            renderContainer.addView(drawView);
        }
        // Also runs when getDrawView returns null, so listeners are set even with nothing
        // attached.
        registerViews(renderContainer.getContext(), renderContainer, null, null, video);
    }

    /**
     * The view lists are not used; the SDK tracks clicks and shows on its own draw view.
     */
    @Override
    public void registerViews(Context context, ViewGroup container, List<View> views, List<View> creativeViews, StateListener listener) {
        setInteractionListener(new BaseAdSource.ListenerAdapter(this, listener));
        pause();
        // The event listener is fetched each time an event fires instead of being captured here,
        // and the event is dropped when it is null.
        drawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
            @Override
            public void a() {
                MaterialEventListener watcher = getEventListener();
                if (watcher != null) {
                    watcher.onAdClick();
                }
            }

            @Override
            public void b() {
                MaterialEventListener watcher = getEventListener();
                if (watcher != null) {
                    watcher.onAdShow();
                }
            }
        });
    }

    @Override
    public void addDownloadObserver(PlaybackControl playbackControl) {
        if (isDownloadAd()) {
            super.addDownloadObserver(playbackControl);
            ensureBound();
        }
    }

    private void ensureBound() {

    }


}
