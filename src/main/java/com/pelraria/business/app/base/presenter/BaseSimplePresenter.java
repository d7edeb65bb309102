/*
 * BasePresenter over a BaseLoadHintPresenter view with an empty onInit; the no-argument
 * constructor passes a null tag on.
 */
package com.pelraria.business.app.base.presenter;

import com.gx.easttv.core.common.infrastructure.expansion.mvp.BasePresenter;

/**
 * <p>简单presenter实现类</p>
 */

public class BaseSimplePresenter<T extends BaseLoadHintPresenter> extends BasePresenter<T> {
    @Override
    protected void onInit() {

    }

    public BaseSimplePresenter() {
        this(null);
    }

    public BaseSimplePresenter(Object tag) {
        super(tag);
    }

}
