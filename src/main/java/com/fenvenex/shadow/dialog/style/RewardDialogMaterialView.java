/*
 * A DialogMaterialView that changes only the layout id it returns. Everything else, including how
 * the material is bound, comes from the base class.
 */
package com.fenvenex.shadow.dialog.style;

import android.content.Context;

import com.fenvenex.shadow.dialog.DialogMaterialView;
import com.fenvenex.shadow.dialog.R;

/**
 * Material of the reward dialog, style 1: media on top, title and button below.
 */
public class RewardDialogMaterialView extends DialogMaterialView {

    public RewardDialogMaterialView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_reward_dialog_material1;
    }
}
