/*
 * FrameLayout that stacks an image cell, a video cell and a label ImageView. bind makes one cell
 * visible according to the type, hides the other, and forwards the bind call to the visible cell.
 * The label is added last, so it draws above both cells at the bottom-right corner.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.fenvenex.shadow.mediation.display.api.ImageCell;
import com.fenvenex.shadow.mediation.display.api.MediaCell;
import com.fenvenex.shadow.mediation.display.api.MediaHost;
import com.fenvenex.shadow.mediation.display.image.ImageMediaCell;
import com.fenvenex.shadow.mediation.source.AdSource;

public class MediaView extends FrameLayout implements MediaHost {

    private ImageCell imageCell;
    private MediaCell videoCell;
    private ImageView labelView;

    public MediaView(Context context) {
        super(context);
        init(context);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.imageCell = new ImageMediaCell(context);
        // The video cell is created through a plain constructor, so its size rule comes from its
        // own onMeasure.
        this.videoCell = new VideoMediaCell(context);
        addView(this.imageCell.getRoot());
        addView(this.videoCell.getRoot());
        this.labelView = new ImageView(context);
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.RIGHT | Gravity.BOTTOM;
        // Added after both cells so FrameLayout draws it on top of them.
        addView(this.labelView, params);
    }

    @Override
    public MediaView getRoot() {
        return this;
    }

    @Override
    public void bind(int type, MediaParams params, AdSource adSource) {
        // Types 1, 2 and 4 use the image cell, and types 8 and 32 use the video cell. Any other
        // type changes neither visibility nor content, so the previous bind stays on screen.
        switch (type) {
            case 1:
            case 2:
            case 4:
                this.videoCell.setVisibility(GONE);
                this.imageCell.setVisibility(VISIBLE);
                this.imageCell.bind(type, params, adSource);
                break;
            case 8:
            case 32:
                this.imageCell.setVisibility(GONE);
                this.videoCell.setVisibility(VISIBLE);
                this.videoCell.bind(type, params, adSource);
                break;
            default:
                break;
        }
    }

    @Override
    public ImageView getLabelView() {
        return labelView;
    }
}
