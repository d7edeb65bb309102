/*
 * Fragment that owns one presenter, made from its RequiresPresenter annotation, and forwards its
 * lifecycle, state saving and activity results to it. Each override calls super first and skips
 * the presenter when the class has no annotation.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gx.easttv.core.common.infrastructure.expansion._activity_fragment.BeamBasePresenter;

/**
 * <p>绑定 Presenter 的 Fragment 基类</p>
 * Presenter 在 onCreate 中按 RequiresPresenter 创建并收到 onCreate，视图创建后(onViewCreated)收到 onCreateView，
 * 之后跟随 Fragment 的生命周期。
 */
public abstract class BeamFragment<P extends BeamBasePresenter> extends Fragment {

    /**
     * Null when the class has no RequiresPresenter, and set again on each onCreate.
     */
    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view exists, so the presenter's onCreate cannot touch the fragment's
        // views; they reach it in onCreateView.
        presenter = BeamBasePresenter.create(this);
        if (presenter != null) {
            presenter.attach(this, savedInstanceState);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) {
            // Runs after onCreateView has returned the layout, so the presenter can find views in
            // it.
            presenter.onCreateView(this);
        }
    }

    /**
     * Null without the annotation, and it still returns the presenter after onDetach.
     */
    public P getPresenter() {
        return presenter;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            // Fires on each view teardown; the presenter may get onCreateView again if the
            // fragment rebuilds its view.
            presenter.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
            // onDetach follows onDestroy here, not the fragment's own onDetach, so the presenter
            // is detached while the fragment is still attached.
            presenter.onDetach();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
