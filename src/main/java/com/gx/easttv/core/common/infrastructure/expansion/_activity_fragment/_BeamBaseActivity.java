/*
 * Activity that owns one presenter, made from its RequiresPresenter annotation, and forwards its
 * lifecycle, state saving and activity results to it, always after super. Without the annotation
 * the presenter stays null and every forward is skipped.
 */
package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * <p>绑定 Presenter 的 Activity 基类</p>
 * Presenter 在 onCreate 中按 RequiresPresenter 创建并收到 onCreate，布局完成后(onPostCreate)收到 onCreateView，
 * 之后跟随 Activity 的生命周期。
 */
public abstract class _BeamBaseActivity<P extends BeamBasePresenter> extends AppCompatActivity {

    /**
     * Null when the class has no RequiresPresenter.
     */
    private P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = BeamBasePresenter.create(this);
        if (presenter != null) {
            // The activity itself is the host, so getView and getContext return it.
            presenter.attach(this, savedInstanceState);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        // onPostCreate comes after onStart, so here the presenter hears onStart before
        // onCreateView, unlike in the fragment.
        super.onPostCreate(savedInstanceState);
        if (presenter != null) {
            presenter.onCreateView(this);
        }
    }

    public P getPresenter() {
        return presenter;
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V findView(@IdRes int id) {
        // The cast is unchecked, so a wrong V fails with a ClassCastException where the result is
        // assigned.
        return (V) findViewById(id);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (presenter != null) {
            presenter.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            // An activity has no separate view teardown, so onDestroyView, onDestroy and onDetach
            // all run here, in the presenter's documented order.
            presenter.onDestroyView();
            presenter.onDestroy();
            presenter.onDetach();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (presenter != null) {
            // Called only when the system saves state; the presenter writes into the same bundle.
            presenter.onSaveInstanceState(outState);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }
}
