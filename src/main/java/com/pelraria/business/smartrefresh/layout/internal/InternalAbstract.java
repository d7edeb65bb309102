/*
 * Base view for headers and footers: a RelativeLayout that returns itself as its view and
 * implements every callback as a no-op, so a subclass overrides only what it animates. The
 * defaults matter to the layout: onFinish returns 0, so the spring-back starts at once, and
 * setNoMoreData returns false and keeps nothing.
 */
package com.pelraria.business.smartrefresh.layout.internal;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelraria.business.smartrefresh.layout.api.RefreshKernel;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.pelraria.business.smartrefresh.layout.constant.SpinnerStyle;
import com.pelraria.business.smartrefresh.layout.api.RefreshInternal;

/**
 * 头部/尾部基类（RelativeLayout），各回调默认不做事
 */
public abstract class InternalAbstract extends RelativeLayout implements RefreshInternal {

    /**
     * Read on every spinner move; a subclass reassigns it, e.g. in its constructor, to choose
     * another style.
     */
    protected SpinnerStyle mSpinnerStyle = SpinnerStyle.Translate;

    /**
     * Only this three-argument constructor exists, so subclasses must pass a style attribute or 0.
     */
    public InternalAbstract(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @NonNull
    @Override
    public View getView() {
        // Returning this lets the layout match the removed child in onViewRemoved.
        return this;
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return mSpinnerStyle;
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    }

    public boolean setNoMoreData(boolean noMoreData) {
        return false;
    }
}
