/*
 * Base LinearLayout that binds a presenter chosen by the RequiresPresenter annotation on its
 * runtime class. Construction creates the presenter and runs its initLayout before the subclass's
 * own initLayout. Window detach sends the presenter onHide, and the following attach runs the
 * presenter's initLayout again. All of this is routed through one PresenterBinding per view.
 */
package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.LinearLayout;

/**
 * <p>绑定 Presenter 的 LinearLayout</p>
 * 构造时按 RequiresPresenter 创建 Presenter，再调用 Presenter 与自身的 initLayout()；
 * 离开窗口时调用 {@link #onDetach()}(Presenter 收到 onHide)，再次挂到窗口时 Presenter 重新收到 initLayout()。
 */
public abstract class BeamBaseLinearLayout<P extends ViewPresenter> extends LinearLayout {

    protected Context context;
    private PresenterBinding<P> binding;

    public BeamBaseLinearLayout(Context context) {
        this(context, null);
    }

    public BeamBaseLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BeamBaseLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BeamBaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        binding = new PresenterBinding<>(this);
        binding.initLayout();
        initLayout();
    }

    public P getPresenter() {
        return binding.getPresenter();
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int id) {
        return (V) findViewById(id);
    }

    /**
     * 初始化布局，构造时调用一次
     */
    protected abstract void initLayout();

    public abstract ViewParent getParentView();

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first attach after construction does nothing here, because the presenter already got
        // initLayout in the constructor; only an attach that follows a detach repeats it.
        binding.onAttached();
    }

    @Override
    protected void onDetachedFromWindow() {
        onDetach();
        super.onDetachedFromWindow();
    }

    /**
     * A subclass that overrides this must call super, otherwise the presenter gets no onHide and
     * is not reinitialised on the next attach.
     */
    protected void onDetach() {
        binding.onDetach();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        binding.onHide();
    }
}
