/*
 * Fills the xm_tail_dialog_style6 layout with the first ad material's image. setupViews loads
 * materials.get(0) with VideoPlayerManager.displayImage only if the list is non-empty and the URL
 * is non-empty. No resizing or click wiring happens here.
 */
package com.fenvenex.xm.view.style.taildialog;

import android.app.Activity;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.xm.AdMaterial;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.core.VideoPlayerManager;
import com.fenvenex.xm.dialog.DialogListener;

import java.util.List;

public class TailDialogStyle6 extends TailDialogBase {

    public TailDialogStyle6(Activity context, AdBase adBase, DialogListener dialogListener) {
        super(context, adBase, dialogListener);
    }

    @Override
    protected void setupViews() {
        // A null or empty list, or an empty URL, means the image view is left untouched.
        List<AdMaterial> materials = adBase.getMaterials();
        AdMaterial material = null;
        if (materials != null && !materials.isEmpty()) {
            material = materials.get(0);
        }
        if (material != null && SdkContext.getInstance().isNotEmpty(material.getUrl())) {
            VideoPlayerManager.getInstance().displayImage(activity, imageView, material.getUrl());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style6;
    }
}
