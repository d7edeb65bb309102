/*
 * Wraps one rendered ad view that lives inside a host ViewGroup. The constructor inflates the ad
 * template and attaches it to the host. show then makes it visible, detaches the previous ad's
 * info bar, weakly keeps the new ad and has it render with this container's size config. hide
 * detaches the info bar and collapses the view.
 */
package com.renrefen.megatron.video.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.display.SimpleMaterialView;
import com.fenvenex.shadow.mediation.display.view.AdvInfoHost;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.source.AdSource;

import java.lang.ref.WeakReference;

public class AdContainer {

    protected View rootView;
    protected AdvView adDisplay;
    private int[] sizeConfig;
    protected WeakReference<AdSource> listener;

    private View placeholderView;

    /**
     * Leaves rootView and adDisplay unset; a subclass using this constructor must assign both
     * before show or hide, which dereference them.
     */
    public AdContainer() {
    }

    public AdContainer(ViewGroup target, int layout, int [] sizeConfig) {
        Context context = target.getContext();
        adDisplay = new SimpleMaterialView(context, layout);
        rootView = adDisplay.getRoot();
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Width follows the host, height wraps the rendered ad.
        target.addView(rootView, layoutParams);
        this.sizeConfig = sizeConfig;
    }

    /**
     * Does nothing when no ad has been shown yet, the ad has been collected, or the display has no
     * info bar.
     */
    private void dismissInfoBar() {
        if (listener != null) {
            AdSource ad = listener.get();
            if (ad != null) {
                AdvInfoHost infoBar = adDisplay.getInfoBar();
                if (infoBar != null) {
                    ad.removeInfoBar(infoBar);
                }
            }
        }
    }

    public void hide() {
        dismissInfoBar();
        rootView.setVisibility(View.GONE);
    }

    public void show(AdSource ad, boolean aboveInfo) {
        rootView.setVisibility(View.VISIBLE);

        // Must run before the reference is replaced below, or the info bar of the previously shown
        // ad would stay attached.
        dismissInfoBar();

        listener = new WeakReference<>(ad);

        MediaParams params = new MediaParams();
        params.context = rootView.getContext();
        params.sizes = sizeConfig;
        // The ad draws itself into adDisplay, using the view's context and the size config given
        // to the constructor.
        ad.render(adDisplay, params, null);
    }
}
