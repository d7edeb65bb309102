/*
 * Renders an ad's images as a horizontal row of equally weighted ImageViews, loading each url
 * through the SDK context's image loader.
 */
package com.fenvenex.shadow.mediation.display.image;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.mediation.display.MediaParams;
import com.fenvenex.shadow.mediation.display.api.ImageCell;
import com.fenvenex.shadow.mediation.source.AdImage;
import com.fenvenex.shadow.mediation.source.AdSource;

import java.util.List;

/**
 * Shows one image (types 1 and 2) or three images side by side (type 4).
 */
public class ImageMediaCell extends LinearLayout implements ImageCell {

    public ImageMediaCell(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    @Override
    public View getRoot() {
        return this;
    }

    @Override
    public void bind(int type, MediaParams params, AdSource adSource) {
        // Clears earlier children first, so rebinding a reused cell does not stack old images
        // beside new ones. With no images the cell is left empty.
        removeAllViews();
        List<? extends AdImage> images = adSource.getImages();
        if (images == null || images.isEmpty()) {
            return;
        }
        // Type 4 shows up to three images and any other type shows only the first. For example, 5
        // images with type 4 give 3 views, 2 images with type 4 give 2 views, and 5 images with
        // type 2 give 1 view.
        int count = type == 4 ? Math.min(3, images.size()) : 1;
        for (int i = 0; i < count; i++) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Width 0 with weight 1 splits the row evenly among the views, so three images each
            // take a third of the width.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
            addView(imageView, lp);
            String url = images.get(i).getUrl();
            // A null url or a missing SDK context leaves that view added but empty, so it still
            // keeps its share of the row.
            if (url != null && SdkContext.getInstance() != null) {
                SdkContext.getInstance().getImageLoader().loadImage(getContext(), imageView, url);
            }
        }
    }
}
