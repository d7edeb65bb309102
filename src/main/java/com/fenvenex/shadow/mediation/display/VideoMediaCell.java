/*
 * LinearLayout that hosts the view returned by the ad source and fixes its own height. Type 32
 * takes exactly the height offered by the parent, and every other type takes nine-sixteenths of
 * the offered width. bind records the mode, clears the old content, and moves the source's video
 * view in from wherever it was attached.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.fenvenex.shadow.mediation.display.api.MediaCell;
import com.fenvenex.shadow.mediation.source.AdSource;

public class VideoMediaCell extends LinearLayout implements MediaCell {
    /**
     * Set by bind and read at measure time, so it applies from the next layout pass onward.
     */
    private boolean vertical = false;

    public VideoMediaCell(Context context) {
        super(context);
    }

    public VideoMediaCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoMediaCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoMediaCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public View getRoot() {
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: an offered width of 1080 gives 1080 / 16f * 9 = 607.5, truncated to an exact
        // height of 607; the width spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, vertical
                ? MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / 16f * 9), MeasureSpec.EXACTLY)
        );
    }

    @Override
    public void bind(int type, MediaParams params, AdSource adSource) {
        // Fetched before clearing: if the source returns the view already shown here,
        // removeAllViews detaches it and it is re-added below.
        View videoView = adSource.getVideoView(params.context);
        int count = getChildCount();
        vertical = type == 32;
        if (count > 0) {
            // Old content is always discarded, even when the source returns no view.
            removeAllViews();
        }
        if (videoView != null) {
            // A view may have only one parent, so it is detached from any other container before
            // addView.
            ViewGroup mediaParent = (ViewGroup) videoView.getParent();
            if (mediaParent != null) {
                mediaParent.removeView(videoView);
            }
            this.addView(videoView);
        }
    }
}
