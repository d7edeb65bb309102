/*
 * Base pull-to-refresh header view that keeps the current RefreshState, the spinner style, a
 * loading hint text read from resources and a one-shot HintCallback. Each state change from the
 * layout first runs the hint check. When the state actually differs, it then calls the subclass
 * hooks onStateEnter and onStateLeave, and only after that stores the new state. The callback
 * fires only in None or RefreshFinish and is dropped afterwards. showResultHint turns a load count
 * and a ResponseCode into title or hint text, which subclasses render through setTitleText and
 * setHintText.
 */
package com.pelraria.business.smartrefresh.load.abs;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.pelraria.business.R;
import com.pelraria.business.app.base.view.LinearLayoutWrapper;
import com.pelraria.business.smartrefresh.layout.api.RefreshKernel;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.constant.RefreshState;
import com.pelraria.business.smartrefresh.layout.constant.SpinnerStyle;
import com.pelraria.business.smartrefresh.load.api.HintCallback;
import com.pelraria.business.smartrefresh.load.view.LoadHeader;
import com.pelraria.business.smartrefresh.load.code.ResponseCode;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 描述：下拉刷新头部布局基类
 */
public abstract class AbsRefreshHeader<T extends AbsRefreshHeader>
        extends LinearLayoutWrapper
        implements LoadHeader {

    /**
     * TAG
     */
    private static final String TAG = "AbsRefreshHeader";

    /**
     * 头部刷新中状态文本描述
     */
    protected CharSequence headerHintText;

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
     * Protected, unlike the footer's flag, so subclasses can read or change it; isAttachedToWindow
     * and fireHintIfDetached both depend on it.
     */
    protected boolean attached = false;  //是否已附加到窗口

    public AbsRefreshHeader(Context context) {
        this(context, null);
    }

    public AbsRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbsRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout layout, boolean success) {
        // Reports 0 to the layout when refreshing ends; subclasses override this to return another
        // value.
        return 0;
    }

    /**
     * 设置展示样式
     * @param spinnerStyle  样式
     * @return              当前 header
     */
    public T setSpinnerStyle(SpinnerStyle spinnerStyle) {
        this.spinnerStyle = spinnerStyle;
        // Returns this typed as T so calls chain on the subclass type.
        return self();
    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int headerViewHeight) { }

    /**
     * 主题色
     * @param colors    颜色
     */
    @Override
    public void setPrimaryColors(int... colors) { }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerViewHeight, int maxDragHeight) { }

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
        fireHintCallback(newState);
        // Repeating the same state skips both hooks but still runs the hint check above.
        if (this.refreshState != newState) {
            // Both hooks receive the new state, and enter runs before leave; the previous state is
            // still in refreshState during both, so subclasses can compare old with new.
            onStateEnter(newState);
            onStateLeave(newState);
        }
        // Stored last, so getCurrentRefreshState returns the old state inside the hooks and the
        // hint callback.
        this.refreshState = newState;
    }

    /**
     * 进入新状态
     * @param newState  下一步的状态
     */
    protected abstract void onStateEnter(RefreshState newState);

    /**
     * 离开旧状态
     * @param newState  下一步的状态
     */
    protected abstract void onStateLeave(RefreshState newState);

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
        // Overrides the View method with the flag kept by the attach and detach callbacks below.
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
        // While attached, the hint is left to onStateChanged and false is returned.
        if (attached) {
            return false;
        }
        // Detached, so test the last stored state; for example, a header detached in RefreshFinish
        // runs a registered callback now.
        return fireHintCallback(refreshState);
    }

    /**
     * 按当前状态触发状态提示回调
     */
    public boolean fireHint() {
        return fireHintCallback(refreshState);
    }

    @Override
    protected void initWidgets() {
        // Loads headerHintText during widget setup, so a subclass that overrides initWidgets must
        // call super to keep it.
        setLoadingHint(); //设置刷新中提示文案
    }

    /**
     * 触发状态提示回调
     * @param newState  下一步的状态
     */
    public boolean fireHintCallback(RefreshState newState) {
        // Only the idle and refresh-finished states release the hint; any other state, or no
        // callback, returns false.
        if (RefreshState.None == newState || RefreshState.RefreshFinish == newState) {
            if (hintCallback != null) {
                hintCallback.onHint();
                // Cleared after the call, so the same registration runs at most once through this
                // path.
                hintCallback = null;
                return true;
            }
        }
        return false;
    }

    protected T self() {
        // Unchecked cast that is valid only when a subclass declares itself as T, for example
        // class MyHeader extends AbsRefreshHeader<MyHeader>.
        return (T) this;
    }

    /**
     * 设置正在刷新提示文案
     */
    protected void setLoadingHint() {
        // Returns without setting text when CommonUtils.isNull reports no context, which leaves
        // headerHintText at its previous value.
        if (CommonUtils.isNull(context)) {
            return;
        }
        headerHintText = context.getString(R.string.shdsn_header_hint_loading_refreshing);
    }

    /**
     * 设置刷新结果的文本提示
     */
    protected void showResultHint(int loadSize, ResponseCode responseCode) {
        if (CommonUtils.isNull(context)) {
            return;
        }
        // A null responseCode makes this enum switch throw NullPointerException before any text
        // changes.
        switch (responseCode) {
            case SUCCESS:
                // Success sets the title. A count of 0 or less shows the no-update string;
                // otherwise the count is formatted as text, so loadSize 12 passes "12" into the
                // resource pattern.
                setTitleText(loadSize <= 0
                        ? context.getString(R.string.shdsn_no_update_now)
                        : String.format(context.getString(R.string.shdsn_refresh_prom), loadSize + ""));
                break;
            case NO_NET:
                // Failures set the detail hint rather than the title, with one string per failure
                // code.
                setHintText(context.getString(R.string.shdsn_no_net_hint));
                break;
            case TIME_OUT:
                setHintText(context.getString(R.string.shdsn_net_timeout_hint));
                break;
            case ERROR:
                setHintText(context.getString(R.string.shdsn_footer_hint_load_error));
                break;
            default:
                // Any other code leaves both texts unchanged.
                break;
        }
    }

    /**
     * 重置刷新结果页
     */
    protected abstract void resetView();

    /**
     * 设置刷新标题提示文案
     * @param hintText  刷新标题提示文案
     */
    protected abstract void setTitleText(String hintText);

    /**
     * 设置刷新详细提示文案
     * @param hintText  刷新详细提示文案
     */
    protected abstract void setHintText(String hintText);

}
