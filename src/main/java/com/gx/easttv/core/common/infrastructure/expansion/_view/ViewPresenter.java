/*
 * Base presenter bound to one view group. create builds it reflectively from the host's annotation
 * and stores the host, and the host then drives initLayout and onHide.
 */
package com.gx.easttv.core.common.infrastructure.expansion._view;

import android.view.View;
import android.view.ViewGroup;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;

/**
 * <p>View(ViewGroup) 的 Presenter 基类</p>
 * 由 Beam 系列 ViewGroup 按 {@link RequiresPresenter} 在构造时创建并绑定，随后收到 {@link #initLayout()}；
 * 离开窗口时回调 {@link #onHide()}，再次挂到窗口时重新回调 {@link #initLayout()}。
 */
public class ViewPresenter<T extends ViewGroup> {

    private T view;

    /**
     * 按 View 类上的 {@link RequiresPresenter} 创建并绑定 Presenter；没有注解时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <P extends ViewPresenter> P create(View host) {
        RequiresPresenter annotation = host.getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return null;
        }
        ViewPresenter presenter;
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, including an
            // annotated class that is not a ViewPresenter, is rethrown as a RuntimeException
            // naming the class.
            presenter = (ViewPresenter) annotation.value().newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Presenter创建失败: " + annotation.value().getName(), e);
        }
        // Throws ClassCastException when the host is not a ViewGroup; the Beam hosts always are.
        presenter.view = (ViewGroup) host;
        return (P) presenter;
    }

    public T getView() {
        return view;
    }

    /**
     * 容器：加载提示等覆盖在其上的 ViewGroup，即所绑定的 View
     */
    public T getContainer() {
        return view;
    }

    /**
     * View 创建完成或重新挂到窗口，界面进入可用状态
     */
    public void initLayout() {
    }

    /**
     * View 离开窗口或被销毁
     */
    public void onHide() {
    }
}
