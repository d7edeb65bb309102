/*
 * A material view whose media host is supplied from outside rather than by its layout: getLayoutId
 * returns 0. bindMediaView records the MediaView that getMediaView returns and inserts its wrapper
 * into adv_media_view_container. getMediaView returns null until bindMediaView has run.
 */
package com.fenvenex.shadow.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.display.MediaView;
import com.fenvenex.shadow.mediation.display.api.MediaHost;

public class DialogMaterialView extends BaseMaterialView {

    private MediaView mediaView;

    public DialogMaterialView(Context context) {
        super(context);
    }

    public DialogMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DialogMaterialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public MediaHost getMediaView() {
        return mediaView;
    }

    /**
     * The view hierarchy must already contain adv_media_view_container; index 0 places the wrapper
     * before the container's other children, so they draw over it.
     */
    public void bindMediaView(FrameLayout mediaWrapper, MediaView mediaView) {
        this.mediaView = mediaView;
        FrameLayout mediaContainer = (FrameLayout) findViewById(R.id.adv_media_view_container);
        mediaContainer.addView(mediaWrapper, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
