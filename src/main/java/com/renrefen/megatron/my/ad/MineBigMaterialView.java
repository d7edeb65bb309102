/*
 * Large-image ad material view whose only own behaviour is supplying its layout resource to
 * BaseMaterialView; its three constructors pass their arguments straight to the superclass.
 */
package com.renrefen.megatron.my.ad;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.renrefen.megatron.R;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;

/**
 * 大图广告素材控件
 */

public class MineBigMaterialView extends BaseMaterialView {
    public MineBigMaterialView(Context context) {
        super(context);
    }

    public MineBigMaterialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MineBigMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    @Override
    public int getLayoutId() {
        return R.layout.mine_big_material_view;
    }
}
