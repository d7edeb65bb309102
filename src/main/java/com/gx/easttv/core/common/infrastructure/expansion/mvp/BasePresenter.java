/*
 * Base MVP presenter holding a tag supplied by its creator and a view delegate set through
 * attachView.
 */
package com.gx.easttv.core.common.infrastructure.expansion.mvp;

/**
 * <p>MVP 中 Presenter 的基类</p>
 * T 为 View 层代理；tag 由创建者传入，用于区分 Presenter。
 */
public abstract class BasePresenter<T extends BaseViewDelegate> {

    private final Object tag;
    private T viewDelegate;

    public BasePresenter(Object tag) {
        this.tag = tag;
        // onInit runs from the constructor, before any subclass field initializers and before
        // attachView, so getViewDelegate returns null inside it.
        onInit();
    }

    /**
     * 构造时调用
     */
    protected abstract void onInit();

    public Object getTag() {
        return tag;
    }

    public void attachView(T viewDelegate) {
        this.viewDelegate = viewDelegate;
    }

    public T getViewDelegate() {
        return viewDelegate;
    }
}
