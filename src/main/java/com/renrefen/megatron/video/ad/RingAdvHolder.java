/*
 * Feed item view for an ad inside the ring video list. Binding reads the ad embedded in the
 * entity, maps its material type to a template, lazily creates that template on the page layout
 * and shows it while hiding the other. Page lifecycle calls from RingVideoAdvPageLayout reach only
 * the template of the current type. The ad is held weakly, so rebinding the same ad object leaves
 * the shown template untouched.
 */
package com.renrefen.megatron.video.ad;

import android.content.Context;
import android.view.ViewGroup;

import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.video.videodetail.view.widget.AdvPageLifecycle;
import com.renrefen.megatron.video.videoring.view.item.RingVideoItemView;
import com.fenvenex.shadow.mediation.source.AdSource;

import java.lang.ref.WeakReference;

public class RingAdvHolder extends RingVideoItemView implements AdvPageLifecycle {

    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_GALLERY = 1;
    private static final int TYPE_VIDEO = 2;

    private RingVideoAdvPageLayout pageLayout;
    private String adKey;

    /**
     * Templates indexed by type: TYPE_DEFAULT (0) gets a VideoAdvHolder and TYPE_GALLERY (1) a
     * GalleryAdvHolder. Each is created once and reused.
     */
    private AdTemplateHolder[] holders = new AdTemplateHolder[2];
    private int currentType = TYPE_DEFAULT;

    private WeakReference<AdSource> adSourceRef;

    public RingAdvHolder(String slotId, ViewGroup target) {
        // The page layout is built first and handed to the parent as itemView. It then gets this
        // holder so its lifecycle calls come back here. The tag lets code holding only the view
        // find this holder.
        super(new RingVideoAdvPageLayout(target.getContext()));
        adKey = slotId;
        pageLayout = (RingVideoAdvPageLayout) itemView;
        pageLayout.setGalleryAdvHolder(this);
        itemView.setTag(this);
        pageLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Example: a type-7 ad gives type 1, so the GalleryAdvHolder is created if needed and shown
     * while the VideoAdvHolder at index 0 is hidden. Types above TYPE_VIDEO are ignored.
     */
    private void showType(int type, AdSource adSource) {
        if (type > TYPE_VIDEO) {
            return;
        }
        currentType = type;
        if (holders[type] == null) {
            holders[type] = createHolder(type, adSource);
        }
        // Hiding runs before the new template is shown, so the previous template detaches its ad's
        // info bar first.
        hideOthers(type);

        holders[type].show(adSource, false);
    }

    private AdTemplateHolder createHolder(int type, AdSource adSource) {
        return type == TYPE_GALLERY ? new GalleryAdvHolder(pageLayout) : new VideoAdvHolder(pageLayout);
    }

    private void hideOthers(int type) {
        for (int i = 0; i < holders.length; i++) {
            if (holders[i] != null && i != type) {
                holders[i].hide();
            }
        }
    }

    private void bindAdSource(AdSource adSource) {
        // Identity comparison: the same ad object is not rendered again. A new object, or a
        // previously held ad that has been collected, triggers a fresh bind.
        if (adSourceRef == null || adSourceRef.get() != adSource) {
            adSourceRef = new WeakReference<>(adSource);
            bind(adSource);
        }
    }

    /**
     * Only material type 7 selects the gallery template; every other type falls back to
     * TYPE_DEFAULT, which createHolder serves with the video template.
     */
    private int typeOf(AdSource adSource) {
        int adType = adSource.getMaterialType();
        if (7 == adType) {
            return TYPE_GALLERY;
        }
        return TYPE_DEFAULT;
    }

    @Override
    public void bind(Context context, RingVideoEntity data, int position) {
        super.bind(context, data, position);

        AdSource adSource = data.getEmbeddedMaterial();
        bindAdSource(adSource);
    }

    public void bind(AdSource adSource) {
        int type = typeOf(adSource);
        showType(type, adSource);
    }

    @Override
    public void onShow(String action) {
        // Show, like the other lifecycle calls, reaches only the current type.
        if (holders[currentType] != null) {
            holders[currentType].onShow(action);
        }
    }

    @Override
    public void onHide() {
        if (holders[currentType] != null) {
            holders[currentType].onHide();
        }
    }

    @Override
    public void onResume() {
        if (holders[currentType] != null) {
            holders[currentType].onResume();
        }
    }

    @Override
    public void onPause() {
        if (holders[currentType] != null) {
            holders[currentType].onPause();
        }
    }

    @Override
    public void onDestroy() {
        if (holders[currentType] != null) {
            holders[currentType].onDestroy();
        }
    }

    @Override
    public boolean isShowing() {
        // Always false, whatever template is current.
        return false;
    }

}
