/*
 * Shows a tail dialog whose background is the first ad material's image, loaded asynchronously
 * through VideoPlayerManager.loadImage. For a landscape image, the image view and the shadow cover
 * are both sized to screen width at the image's aspect ratio. The cover is then shown and the
 * download button's top margin is set to the image height, so the button sits just below the
 * picture. Portrait or unsized images keep the layout's own sizing.
 */
package com.fenvenex.xm.view.style.taildialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.AdConfig;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.core.VideoPlayerManager;
import com.fenvenex.xm.dialog.DialogListener;

import java.util.List;

public class TailDialogStyle8 extends TailDialogBase {

    /**
     * Set in setupViews before loading starts; the callback resizes it to match the image and
     * makes it visible.
     */
    private View shadowCover;

    public TailDialogStyle8(Activity context, AdBase adBase, DialogListener dialogListener) {
        super(context, adBase, dialogListener);
    }

    @Override
    protected void setupViews() {
        shadowCover = rootView.findViewById(R.id.xm_shadow_cover);

        // Only the first material is used; a null or empty list or an empty URL skips loading
        // entirely.
        List<AdMaterial> materials = adBase.getMaterials();
        AdMaterial material = null;
        if (materials != null && !materials.isEmpty()) {
            material = materials.get(0);
        }
        if (material != null && SdkContext.getInstance().isNotEmpty(material.getUrl())) {
            loadBackgroundImage(material.getUrl(), imageView);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style8;
    }

    /**
     * Takes a Bitmap or a Drawable result; other types and failures leave the view unchanged.
     */
    private void loadBackgroundImage(String url, final ImageView imageView) {
        VideoPlayerManager.getInstance().loadImage(activity, url, new AdConfig.Callback() {
            @Override
            public void onSuccess(Object result) {
                int width = 0, height = 0;
                if (result instanceof Bitmap) {
                    Bitmap bitmap = (Bitmap) result;
                    result = new BitmapDrawable(bitmap);
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();
                }
                if (result instanceof Drawable) {
                    Drawable drawable = (Drawable) result;
                    imageView.setImageDrawable(drawable);
                    // Only a plain Drawable reaches this, since the Bitmap path already recorded
                    // its pixel size.
                    if (width == 0 && height == 0) {
                        width = drawable.getIntrinsicWidth();
                        height = drawable.getIntrinsicHeight();
                    }
                    // only landscape images are stretched to the screen width
                    if (height >= width) {
                        return;
                    }
                    // Rejects -1 intrinsic sizes and zero width, which would otherwise divide by
                    // zero below.
                    if (height > 0 && width > 0) {
                        int screenWidth = SdkContext.getInstance().getScreenWidth(activity);
                        // Example: a 1000x500 image on a 1080 px screen gives 1080*500/1000 = 540
                        // px.
                        int imageHeight = screenWidth * height / width;
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = screenWidth;
                        layoutParams.height = imageHeight;
                        imageView.setLayoutParams(layoutParams);
                        // Keeping the cover exactly the image's size makes it overlay only the
                        // picture.
                        ViewGroup.LayoutParams lp = shadowCover.getLayoutParams();
                        lp.width = screenWidth;
                        lp.height = imageHeight;
                        shadowCover.setLayoutParams(lp);
                        shadowCover.setVisibility(View.VISIBLE);
                        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) downloadButton.getLayoutParams();
                        // A top margin equal to imageHeight, e.g. 540 px, puts the button directly
                        // below the image; the cast needs margin-capable layout params.
                        mlp.topMargin = imageHeight;
                        downloadButton.setLayoutParams(mlp);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
