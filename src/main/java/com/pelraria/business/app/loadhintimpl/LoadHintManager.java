package com.pelraria.business.app.loadhintimpl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.IntDef;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 在容器（ViewGroup，或 Activity 的内容区）上盖一层加载提示：加载中、空、出错、无网络；点击出错/无网络/空的提示回调 onReload
 */
public class LoadHintManager {

    public static final int RELOAD_ERROR = 1;
    public static final int RELOAD_NETWORK = 2;
    public static final int RELOAD_EMPTY = 3;

    @IntDef({RELOAD_ERROR, RELOAD_NETWORK, RELOAD_EMPTY})
    @Retention(RetentionPolicy.SOURCE)
    public @interface AReloadType {
    }

    public interface LoadHintListener {
        void onReload(@AReloadType int reloadType, View reloadView);
    }

    private static LoadHintManager instance;

    private ViewGroup container;
    private LoadHintConfig config;
    private LoadHintListener listener;
    private FrameLayout hintView;
    private ProgressBar progressBar;
    private TextView textView;
    private int reloadType;

    public static LoadHintManager getInstance() {
        if (instance == null) {
            instance = new LoadHintManager();
        }
        return instance;
    }

    public static LoadHintManager newInstance() {
        return new LoadHintManager();
    }

    /**
     * @param host      Activity（盖在内容区上）或 ViewGroup
     * @param param     调用方的提示参数（不为空即可）；是 ViewGroup 时提示层盖在它上面，而不是 host 上
     * @param clickable 加载中的提示层是否拦截点击
     */
    public void init(Object host, Object param, LoadHintConfig config, boolean clickable, LoadHintListener listener) {
        release();
        ViewGroup target = null;
        if (param instanceof ViewGroup) {
            target = (ViewGroup) param;
        } else if (host instanceof Activity) {
            target = (ViewGroup) ((Activity) host).findViewById(android.R.id.content);
        } else if (host instanceof ViewGroup) {
            target = (ViewGroup) host;
        }
        if (target == null || config == null) {
            return;
        }
        this.container = target;
        this.config = config;
        this.listener = listener;
        Context context = target.getContext();
        hintView = new FrameLayout(context);
        hintView.setBackgroundColor(config.getBackgroundColor());
        hintView.setClickable(clickable);
        progressBar = new ProgressBar(context);
        hintView.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        hintView.addView(textView, textParams);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (reloadType != 0 && LoadHintManager.this.listener != null) {
                    LoadHintManager.this.listener.onReload(reloadType, v);
                }
            }
        });
        hintView.setVisibility(View.GONE);
        container.addView(hintView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public boolean isInitialized() {
        return hintView != null && container != null;
    }

    /**
     * 提示层已建立（不论当前是否可见）
     */
    public boolean isShowing() {
        return isInitialized();
    }

    public boolean isHintVisible() {
        return isInitialized() && hintView.getVisibility() == View.VISIBLE;
    }

    public String getHintText() {
        return textView == null ? null : textView.getText().toString();
    }

    public void showLoading() {
        show(true, config == null ? null : config.getLoadingText(), 0);
    }

    public void showEmpty() {
        show(false, config == null ? null : config.getEmptyText(), RELOAD_EMPTY);
    }

    public void showError() {
        show(false, config == null ? null : config.getErrorText(), RELOAD_ERROR);
    }

    public void showNetworkError() {
        show(false, config == null ? null : config.getNetworkErrorText(), RELOAD_NETWORK);
    }

    /**
     * 加载成功：隐藏提示层
     */
    public void showSuccess() {
        if (!isInitialized()) {
            return;
        }
        reloadType = 0;
        hintView.setVisibility(View.GONE);
    }

    private void show(boolean loading, String text, int type) {
        if (!isInitialized()) {
            return;
        }
        reloadType = type;
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        textView.setText(text);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) textView.getLayoutParams();
        params.topMargin = loading ? progressBar.getResources().getDisplayMetrics().heightPixels / 20 : 0;
        textView.setLayoutParams(params);
        hintView.setVisibility(View.VISIBLE);
        hintView.bringToFront();
    }

    /**
     * 移除提示层
     */
    public void remove() {
        if (container != null && hintView != null) {
            container.removeView(hintView);
        }
        hintView = null;
        container = null;
        reloadType = 0;
    }

    public void release() {
        remove();
        listener = null;
        config = null;
    }
}
