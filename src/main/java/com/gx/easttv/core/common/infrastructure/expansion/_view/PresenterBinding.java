/*
 * Shared lifecycle glue for the Beam view groups. It holds the presenter created for a host view
 * and a detached flag, so that onHide goes out on every detach and initLayout is repeated only on
 * an attach that follows one.
 */
package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.view.View;

/**
 * Beam 系列 ViewGroup 共用的 Presenter 绑定：创建、挂上窗口、离开窗口、销毁时通知 Presenter
 */
final class PresenterBinding<P extends ViewPresenter> {

    private final P presenter;
    private boolean detached = false;

    PresenterBinding(View host) {
        presenter = ViewPresenter.create(host);
    }

    P getPresenter() {
        return presenter;
    }

    /**
     * 构造完成或再次挂到窗口时，Presenter 收到 initLayout()
     */
    void initLayout() {
        if (presenter != null) {
            presenter.initLayout();
        }
    }

    void onAttached() {
        if (detached) {
            detached = false;
            initLayout();
        }
    }

    void onDetach() {
        detached = true;
        onHide();
    }

    void onHide() {
        if (presenter != null) {
            presenter.onHide();
        }
    }
}
