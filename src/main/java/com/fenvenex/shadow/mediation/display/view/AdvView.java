/*
 * Exposes the views an ad is bound into, from the title and description through the media host and
 * info bar. It also offers a wrapper container that can be set, read and cleared, and separate
 * containers for custom and template rendering. Binding code must check each getter's result for
 * null before using it.
 */
package com.fenvenex.shadow.mediation.display.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.display.api.MediaHost;

/**
 * The views an ad is bound into; a getter answers null for a view the layout lacks.
 */
public interface AdvView {

    TextView getTitleView();

    View getTitleBar();

    ImageView getLabelView();

    TextView getActionButton();

    TextView getDescView();

    ImageView getIconView();

    MediaHost getMediaView();

    void setWrapper(ViewGroup container);

    ViewGroup getAdvContent();

    ViewGroup getWrapper();

    ViewGroup getCustomRenderContainer();

    ViewGroup getTemplateRenderContainer();

    void clearWrapper();

    View getRoot();

    AdvInfoHost getInfoBar();

    /**
     * Puts the views back to their unbound look before an ad is bound; nothing by default.
     */
    default void resetViews() {
    }
}
