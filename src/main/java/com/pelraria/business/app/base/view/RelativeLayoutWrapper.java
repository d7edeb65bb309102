/*
 * Abstract relative-layout base bound to a LoadHintView presenter, with the same setup flow as the
 * other layout wrappers. The one-, two- and three-argument constructors chain with null attributes
 * and a zero default style, and the four-argument one is limited to API 21 and up. initLayout
 * stores an inflater from the inherited context. initViews then calls initWidgets, initData and
 * initListeners in that order, so each hook can rely on the earlier ones having run.
 */
package com.pelraria.business.app.base.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewParent;

import com.gx.easttv.core.common.infrastructure.expansion._view.BeamBaseRelativeLayout;

/**
 * RelativeLayout wrap
 */

public abstract class RelativeLayoutWrapper<T extends LoadHintView> extends BeamBaseRelativeLayout<T> {
    protected LayoutInflater layoutInflater;


    public RelativeLayoutWrapper(Context context) {
        this(context, null);
    }

    public RelativeLayoutWrapper(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RelativeLayoutWrapper(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RelativeLayoutWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public ViewParent getParentView() {
        return super.getParent();
    }

    @Override
    protected void initLayout() {
        layoutInflater = LayoutInflater.from(context);

        initViews();

    }

    protected void initViews() {
        initWidgets();
        initData();
        initListeners();
    }

    protected abstract void initWidgets();

    protected abstract void initData();

    protected abstract void initListeners();

}
