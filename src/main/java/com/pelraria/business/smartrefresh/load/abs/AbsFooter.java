/*
 * Base footer view for load-more that keeps the current RefreshState and spinner style and holds a
 * one-shot HintCallback. The refresh layout drives it through onStateChanged, while fireHint and
 * fireHintIfDetached let a caller run the same check on demand. The callback runs only when the
 * state is None or LoadFinish, and it is dropped after it runs. Most layout hooks are left empty
 * for subclasses to override.
 */
package com.pelraria.business.smartrefresh.load.abs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pelraria.business.app.base.view.LinearLayoutWrapper;
import com.pelraria.business.smartrefresh.layout.api.RefreshKernel;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.pelraria.business.smartrefresh.layout.constant.SpinnerStyle;
import com.pelraria.business.smartrefresh.load.api.HintCallback;
import com.pelraria.business.smartrefresh.load.view.LoadFooter;
import com.pelraria.business.smartrefresh.load.code.ResponseCode;

/**
 * 描述：加载更多尾部布局基类
 */
public abstract class AbsFooter<T extends AbsFooter>
        extends LinearLayoutWrapper implements LoadFooter {

    /**
     * 最大展示高度
     */
    protected final int maxHeight;

    /**
     * 是否还有更多的数据
     */
    protected boolean hasMoreData;

    /**
     * 展示样式
     */
    protected SpinnerStyle spinnerStyle = SpinnerStyle.Translate;

    /**
     * 当前刷新状态
     */
    protected RefreshState refreshState = RefreshState.None;    //状态为无动作

    /**
     * 提示文案回调接口
     */
    private HintCallback hintCallback;
    /**
     * Set and cleared by the attach and detach callbacks below and returned by isAttachedToWindow,
     * so fireHintIfDetached can tell whether the view is on screen.
     */
    private boolean attached = false;  //是否已附加到窗口

    public AbsFooter(Context context) {
        this(context, null);
    }

    public AbsFooter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Fixed for every instance, whatever attrs or defStyleAttr hold.
        maxHeight = 180;
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Reports 0 to the layout when loading ends; subclasses override this to return another
        // value.
        return 0;
    }

    /**
     * 设置展示样式
     * @param spinnerStyle  样式
     * @return              当前 footer
     */
    public T setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.spinnerStyle = spinnerStyle;
        // Returns this typed as T, so further setter calls chain on the subclass type.
        return self();
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int footerViewHeight) { }

    /**
     * 主题色
     * @param colors    颜色
     */
    @Override
    public void setPrimaryColors(int... colors) { }

    /**
     * 加载数据完成
     * @param loadSize      上拉后加载的数据条目量
     * @param responseCode  结果是否成功
     */
    @Override
    public void onLoadResult(int loadSize, ResponseCode responseCode) { }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int footerViewHeight,
                                        int maxDragHeight) { }

    public void onPulling(float percent, int offset, int footerHeight, int maxDragHeight) { }

    public void onReleasing(float percent, int offset, int headerHeight, int extendHeight) { }

    @Override
    public void onReleased(@NonNull RefreshLayout layout, int threshold, int offset) { }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int oldState, int newState) { }

    /**
     * 状态改变
     * @param refreshLayout 刷新管理布局
     * @param oldState      状态
     * @param newState      状态
     */
    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        //回调提示文案
        fireHintForState(newState);
        // Stored only after the hint check, so the check sees the incoming state while
        // getCurrentRefreshState still returns the old one during the callback.
        refreshState = newState;
    }

    public RefreshState getCurrentRefreshState() {
        return refreshState;
    }

    /**
     * 获取当前刷新状态展示样式
     * @return   样式
     */
    @Override
    @NonNull
    public SpinnerStyle getSpinnerStyle() {
        return spinnerStyle;
    }

    @Override
    public boolean isAttachedToWindow() {
        // Overrides the View method with the flag kept by onAttachedToWindow and
        // onDetachedFromWindow.
        return attached;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    public void setOnHintCallBack(HintCallback hintCallback) {
        this.hintCallback = hintCallback;
    }

    /**
     * 未附加到窗口时触发状态提示回调
     */
    public boolean fireHintIfDetached() {
        // While attached, leave the hint to onStateChanged and report false.
        if (attached) {
            return false;
        }
        // Detached, so check against the last stored state; for example, a footer detached while
        // in None runs a registered callback now and returns true.
        return fireHintForState(refreshState);
    }

    /**
     * 触发状态更新
     */
    public boolean fireHint() {
        return fireHintForState(refreshState);
    }

    /**
     * 触发状态提示回调
     * @param newState  下一步的状态
     */
    private boolean fireHintForState(RefreshState newState) {
        // Only the idle and load-finished states release the hint; any other state, or no
        // registered callback, returns false.
        if (RefreshState.None == newState || RefreshState.LoadFinish == newState) {
            if (hintCallback != null) {
                hintCallback.onHint();
                // Cleared after the call, so later state changes or fireHint calls find no
                // callback and return false until setOnHintCallBack registers a new one.
                hintCallback = null;
                return true;
            }
        }
        return false;
    }

    protected T self() {
      // Unchecked cast that is correct only when a subclass names itself as T, for example class
      // MyFooter extends AbsFooter<MyFooter>.
      return (T) this;
    }

}
