/*
 * A material view for the full-screen reward dialog that only supplies full_screen_dialog_material
 * as its layout and leaves all other behaviour to BaseMaterialView.
 */
package com.fenvenex.shadow.dialog;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.fenvenex.shadow.mediation.display.BaseMaterialView;

public class FullScreenRewardDialogMaterialView extends BaseMaterialView {

    public FullScreenRewardDialogMaterialView(Context context) {
        super(context);
    }

    public FullScreenRewardDialogMaterialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenRewardDialogMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.full_screen_dialog_material;
    }

}
