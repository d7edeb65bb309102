/*
 * Contract between the layout and a header or footer view. The layout passes a kernel and sizes
 * through onInitialized on every layout and reports offsets through onMoving. For each refresh or
 * load it calls onReleased, onStartAnimator and onFinish in that order, and onStateChanged on
 * every state change.
 */
package com.pelraria.business.smartrefresh.layout.api;

import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.pelraria.business.smartrefresh.layout.constant.SpinnerStyle;
import com.pelraria.business.smartrefresh.layout.listener.OnStateChangedListener;

/**
 * 刷新头部和尾部的公共接口
 */
public interface RefreshInternal extends OnStateChangedListener {
    @NonNull
    View getView();

    @NonNull
    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(@ColorInt int... colors);

    /**
     * 尺寸确定后由刷新布局调用
     */
    void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight);

    /**
     * 拖动或回弹中
     */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /**
     * Called as a refresh or load begins, before the spinner animates to this part's height.
     */
    void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight);

    /**
     * @return 完成动画需要的时间（毫秒）
     */
    int onFinish(@NonNull RefreshLayout refreshLayout, boolean success);

    void onHorizontalDrag(float percentX, int offsetX, int offsetMax);

    boolean isSupportHorizontalDrag();
}
