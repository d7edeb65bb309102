/*
 * A DialogMaterialView that changes only the layout id it returns, the second material layout. All
 * other behaviour comes from the base class.
 */
package com.fenvenex.shadow.dialog.style;

import android.content.Context;

import com.fenvenex.shadow.dialog.DialogMaterialView;
import com.fenvenex.shadow.dialog.R;

/**
 * Material of the reward dialog, style 2: media with title and description, no button.
 */
public class RewardDialogMaterialView2 extends DialogMaterialView {

    public RewardDialogMaterialView2(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adv_reward_dialog_material2;
    }
}
