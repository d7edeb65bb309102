/*
 * Shows a tail dialog whose background is the first ad material's image, loaded asynchronously
 * through VideoPlayerManager.loadImage. When the loaded image is landscape, the image view is
 * stretched to screen width at the image's aspect ratio. In that case the gradient view is
 * revealed and the download button is pulled up to overlap the image's lower edge. gradientView is
 * looked up in setupViews before the load starts, so the callback can rely on it.
 */
package com.fenvenex.xm.view.style.taildialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.AdConfig;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.core.VideoPlayerManager;
import com.fenvenex.xm.dialog.DialogListener;

import java.util.List;

public class TailDialogStyle7 extends TailDialogBase {
    /**
     * Made visible only by the load callback, and only for a landscape image.
     */
    private View gradientView;

    public TailDialogStyle7(Activity context, AdBase adBase, DialogListener dialogListener) {
        super(context, adBase, dialogListener);
    }

    @Override
    protected void setupViews() {
        // Assigned before loadBackgroundImage so the asynchronous callback never sees it unset.
        gradientView = rootView.findViewById(R.id.xm_view_gradient);

        List<AdMaterial> materials = adBase.getMaterials();
        AdMaterial material = null;
        if (materials != null && !materials.isEmpty()) {
            material = materials.get(0);
        }
        if (material != null && SdkContext.getInstance().isNotEmpty(material.getUrl())) {
            loadBackgroundImage(material.getUrl(), imageView);
        }
        // setOnClickListener(null) still makes the root layout clickable, so taps on it are
        // consumed without any action.
        rootView.findViewById(R.id.xm_ll_root).setOnClickListener(null);

        closeButton.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style7;
    }

    /**
     * Accepts a Bitmap or a Drawable result; any other type is ignored, and a failure leaves the
     * layout's default image.
     */
    private void loadBackgroundImage(String url, final ImageView imageView) {
        VideoPlayerManager.getInstance().loadImage(activity, url, new AdConfig.Callback() {
            @Override
            public void onSuccess(Object result) {
                // Zero width and height mean the size is still unknown, so the Drawable's
                // intrinsic size is used instead.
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
                    // A Drawable with no intrinsic size reports -1 for both, which the portrait
                    // check below then rejects.
                    if (width == 0 && height == 0) {
                        width = drawable.getIntrinsicWidth();
                        height = drawable.getIntrinsicHeight();
                    }
                    // only landscape images are stretched to the screen width
                    if (height >= width) {
                        return;
                    }
                    if (height > 0 && width > 0) {
                        int screenWidth = SdkContext.getInstance().getScreenWidth(activity);
                        // Multiplying before dividing keeps precision, e.g. a 1200x600 image on a
                        // 1080 px screen gives 1080*600/1200 = 540.
                        int imageHeight = screenWidth * height / width;
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = screenWidth;
                        layoutParams.height = imageHeight;
                        imageView.setLayoutParams(layoutParams);
                        gradientView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
                        // Places the button 45dp above the image's bottom, e.g. 540 - 135 = 405 px
                        // at density 3.
                        lp.topMargin = imageHeight - SdkContext.getInstance().dp2px(activity, 45);
                        // Clears centering so the top margin decides the position; the cast
                        // requires a RelativeLayout parent.
                        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        downloadButton.setLayoutParams(lp);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {

            }
        });
    }
}
