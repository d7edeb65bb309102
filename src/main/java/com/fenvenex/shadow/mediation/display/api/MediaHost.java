/*
 * Hosts the media area of an ad view. Callers bind it with a type code, params and the ad, and
 * also fetch the ad label's ImageView from it.
 */
package com.fenvenex.shadow.mediation.display.api;

import android.view.View;
import android.widget.ImageView;

import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.source.AdSource;

/**
 * The media area of an ad view: shows the media of a given type (1 one image, 2 big image,
 * 4 three images, 8 video, 32 vertical video) and holds the ad label.
 */
public interface MediaHost {

    View getRoot();

    void bind(int type, MediaParams params, AdSource adSource);

    ImageView getLabelView();

    /**
     * Only forwards to bind, so implementations put their rendering work in bind and both names
     * then behave the same.
     */
    default void render(int type, MediaParams params, AdSource adSource) {
        bind(type, params, adSource);
    }
}
