/*
 * A FrameLayout that keeps one full-size container child for the sources to load into. setAdView
 * swaps a single extra full-size child in and out, and never removes the container.
 */
package com.fenvenex.shadow.mediation.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The splash area: a container the sources load into, and the ad view once one is shown.
 */
public class SplashView extends FrameLayout {
    private final FrameLayout adContainer;

    public SplashView(Context context) {
        super(context);
        adContainer = new FrameLayout(context);
        addView(adContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public FrameLayout getAdContainer() {
        return adContainer;
    }

    /**
     * Shows view above the container; null shows nothing.
     */
    public void setAdView(ViewGroup view) {
        // Walks the children backwards so that removing one does not shift the indices still to
        // visit. Every child except the container is removed, including a previous ad view.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child != adContainer) {
                removeView(child);
            }
        }
        if (view != null && view != adContainer) {
            // A view still attached to another parent is detached first, because addView throws
            // when the child already has a parent.
            if (view.getParent() instanceof ViewGroup && view.getParent() != this) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (view.getParent() == null) {
                addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
        }
    }
}
