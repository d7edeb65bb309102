/*
 * Fills the tail dialog layout with the first ad material's image and makes the image
 * layout-driven in size. setupViews picks materials.get(0) only when the list is non-empty and the
 * URL is non-empty, then hands the URL to VideoPlayerManager.displayImage. Otherwise the image
 * view stays as the layout defines it.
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

public class TailDialogStyle11 extends TailDialogBase {

    private View gradientView;
    private View bottomView;

    public TailDialogStyle11(Activity context, AdBase adBase, DialogListener dialogListener) {
        super(context, adBase, dialogListener);
    }

    @Override
    protected void setupViews() {
        gradientView = rootView.findViewById(R.id.xm_view_gradient);

        List<AdMaterial> materials = adBase.getMaterials();
        AdMaterial material = null;
        if (materials != null && !materials.isEmpty()) {
            material = materials.get(0);
        }
        if (material != null && SdkContext.getInstance().isNotEmpty(material.getUrl())) {
            loadBackgroundImage(material.getUrl(), imageView);
        }

        closeButton.setOnClickListener(this);
        rootView.findViewById(R.id.xm_ll_root).setOnClickListener(null);

        downloadButton.setOnClickListener(this);

        bottomView = rootView.findViewById(R.id.xm_bottom_view);
        bottomView.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style11;
    }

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
                        int imageHeight = screenWidth * height / width;
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = screenWidth;
                        layoutParams.height = imageHeight;
                        imageView.setLayoutParams(layoutParams);
                        gradientView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) downloadButton.getLayoutParams();
                        lp.topMargin = imageHeight - SdkContext.getInstance().dp2px(activity, 45);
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
