/*
 * Presenter base whose hook methods are empty. create builds it from the host's annotation, attach
 * stores the host and runs onAttach then onCreate, and the host forwards the rest of its
 * lifecycle. getActivity and getContext turn the stored host into its activity or context.
 */
package com.gx.easttv.core.common.infrastructure.expansion._activity_fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;

/**
 * <p>Activity / Fragment 的 Presenter 基类</p>
 * 宿主(T)按 {@link RequiresPresenter} 创建本类，并依次调用：
 * attach(onAttach, onCreate) → onCreateView → onStart/onResume/onPause/onStop → onDestroyView → onDestroy → onDetach
 */
public class BeamBasePresenter<T> {

    private T view;

    /**
     * 按宿主类上的 {@link RequiresPresenter} 创建 Presenter；没有注解或创建失败时返回 null
     */
    @SuppressWarnings("unchecked")
    public static <P extends BeamBasePresenter> P create(Object host) {
        // getAnnotation sees inherited annotations too, since RequiresPresenter is @Inherited.
        RequiresPresenter annotation = host.getClass().getAnnotation(RequiresPresenter.class);
        if (annotation == null) {
            return null;
        }
        try {
            return (P) annotation.value().newInstance();
        } catch (Exception e) {
            // A failed newInstance throws with the class name instead of returning null; only a
            // missing annotation gives null.
            throw new RuntimeException("Presenter创建失败: " + annotation.value().getName(), e);
        }
    }

    /**
     * 宿主创建时调用：绑定宿主，再分发 onAttach 与 onCreate
     */
    public void attach(@NonNull T host, Bundle args) {
        // Stored first so getView works inside onAttach and onCreate.
        this.view = host;
        onAttach();
        onCreate(host, args);
    }

    public void onAttach() {
    }

    public void onCreate(@NonNull T view, Bundle savedInstanceState) {
    }

    /**
     * 宿主的布局已创建
     */
    public void onCreateView(@NonNull T view) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 宿主，可能是 Activity 或 Fragment
     */
    public T getView() {
        return view;
    }

    /**
     * 同 {@link #getView()}
     */
    public T getHostActivity() {
        // Gives the same value as getView, typed as the host rather than as an Activity.
        return view;
    }

    /**
     * 宿主所在的 Activity
     */
    public FragmentActivity getActivity() {
        // A plain Activity that is not a FragmentActivity gives null here but is still returned by
        // getContext.
        if (view instanceof FragmentActivity) {
            return (FragmentActivity) view;
        }
        if (view instanceof Fragment) {
            // Null while the fragment is not attached.
            return ((Fragment) view).getActivity();
        }
        // Any other host type gives null.
        return null;
    }

    public Context getContext() {
        if (view instanceof Activity) {
            return (Activity) view;
        }
        if (view instanceof Fragment) {
            return ((Fragment) view).getContext();
        }
        return null;
    }
}
