/*
 * Abstract vertical LinearLayout that inflates the layout named by getLayoutId into an inner
 * XMContainer, looks up the ad's child views once by id, and exposes them through the AdvView and
 * AdvInfoHost getters. setWrapper moves that inner content into a caller-supplied container and
 * attaches the container to this view, while clearWrapper strips everything else out of it. Every
 * download-state call goes through updateButton, which drops repeated or too-frequent updates
 * before rewriting the action button text. getLayoutId runs during construction, before any
 * subclass field initialisers have run.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.api.AdvState;
import com.fenvenex.shadow.mediation.display.view.AdvInfoHost;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.display.api.MediaHost;
import com.fenvenex.shadow.widget.XMContainer;

/**
 * 物料基类
 */
public abstract class BaseMaterialView extends LinearLayout implements AdvInfoHost, AdvView {

    /** 当前广告状态 */
    private AdvState state = new AdvState(1, 0);
    /**
     * Time in ms of the last accepted button update; it starts at 0, so the first real change is
     * never throttled.
     */
    private long lastUpdateTime;

    /**
     * Null until setWrapper; once set, it holds contentLayout and is itself a child of this view.
     */
    private ViewGroup wrapper;
    /** 视图 */
    private ContentViews views;
    /**
     * A direct child of this view until setWrapper moves it inside the wrapper.
     */
    private LinearLayout contentLayout;

    public BaseMaterialView(Context context) {
        super(context);
        init(context);
    }

    public BaseMaterialView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BaseMaterialView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseMaterialView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = new XMContainer(context);
        contentLayout.setOrientation(VERTICAL);
        // 创建内部view
        inflate(context, getLayoutId(), contentLayout);
        // Built after inflation because the lookups search contentLayout; an id the layout lacks
        // leaves its getter returning null.
        views = new ContentViews(contentLayout);
        addView(contentLayout);
    }

    /**
     * Called from the constructors, so an override must not depend on subclass fields.
     */
    public abstract int getLayoutId();

    @Override
    public TextView getTitleView() {
        return views.titleView;
    }

    @Override
    public View getTitleBar() {
        return views.titleBar;
    }

    @Override
    public ImageView getLabelView() {
        // The media host's own label takes priority; the layout's label view is used only when the
        // layout has no media view.
        MediaHost mediaHost = getMediaView();
        if (mediaHost != null) {
            return mediaHost.getLabelView();
        }
        return views.labelView;
    }

    @Override
    public TextView getActionButton() {
        return views.actionButton;
    }

    @Override
    public TextView getDescView() {
        return views.descView;
    }

    @Override
    public ImageView getIconView() {
        return views.iconView;
    }

    @Override
    public MediaHost getMediaView() {
        return views.mediaView;
    }

    @Override
    public void setSource(String source) {
    }

    @Override
    public void setWrapper(ViewGroup container) {
        // 把传入的容器，和bar做一个封装
        if (this.wrapper != null) {
            // Detaches the old wrapper from this view; contentLayout is pulled out of it just
            // below through getParent.
            removeView(this.wrapper);
        }
        this.wrapper = container;
        // contentLayout is either a direct child of this view or inside the old wrapper, and
        // addView throws if the child still has a parent.
        if (this.contentLayout.getParent() != null) {
            ((ViewGroup) this.contentLayout.getParent()).removeView(this.contentLayout);
        }
        wrapper.addView(this.contentLayout);
        // container must be non-null and not already attached elsewhere, or addView throws.
        addView(this.wrapper);
    }

    @Override
    public ViewGroup getAdvContent() {
        return contentLayout;
    }

    @Override
    public ViewGroup getWrapper() {
        return wrapper;
    }

    @Override
    public ViewGroup getCustomRenderContainer() {
        return views.customRenderContainer;
    }

    @Override
    public ViewGroup getTemplateRenderContainer() {
        return views.templateRenderContainer;
    }

    @Override
    public void clearWrapper() {
        if (wrapper != null) {
            int count = this.wrapper.getChildCount();
            // Walks backwards so each removal cannot shift the index of a child not yet visited;
            // only contentLayout survives.
            for (int i = count - 1; i >= 0; i--) {
                View child = this.wrapper.getChildAt(i);
                if (child != contentLayout) {
                    this.wrapper.removeView(child);
                }
            }
        }
    }

    @Override
    public View getRoot() {
        return this;
    }

    @Override
    public AdvInfoHost getInfoBar() {
        // Falls back to this view, which implements AdvInfoHost itself.
        return views.infoBar == null ? this : views.infoBar;
    }

    @Override
    public void setState(AdvState state) {
        // Goes through updateButton so external states get the same throttling and dedup as the
        // show methods.
        updateButton(state);
    }

    @Override
    public void showDownload() {
        updateButton(new AdvState(1, 0));
    }

    @Override
    public void showProgress(int current) {
        updateButton(new AdvState(2, current));
    }

    @Override
    public void showDownloadPaused(int current) {
        updateButton(new AdvState(6, current));
    }

    @Override
    public void showDownloadAgain(int current) {
        updateButton(new AdvState(5, current));
    }

    @Override
    public void showInstall() {
        // Install and open states always carry progress 100.
        updateButton(new AdvState(3, 100));
    }

    @Override
    public void showOpen() {
        updateButton(new AdvState(4, 100));
    }

    /**
     * Example: a type-2 update with progress 10 at t=1000 is accepted; progress 12 at t=1030 is
     * dropped (30 < 50, same type); progress 15 at t=1060 is accepted because the gap is measured
     * from the last accepted update.
     */
    private void updateButton(AdvState state) {
        long now = System.currentTimeMillis();
        // A change of type always passes the throttle, so a switch such as progress to install is
        // never lost.
        if (now - lastUpdateTime < 50 && state.getType() == this.state.getType()) {
            return;
        }
        // An identical type and progress is ignored however much time has passed.
        if (state.getType() == this.state.getType() && state.getProgress() == this.state.getProgress()) {
            return;
        }
        lastUpdateTime = now;
        this.state = state;
        int btnState = this.state.getType();
        // Default text for any type the switch does not list.
        String btnText = "查看详情";
        switch (btnState) {
            case 1:
                btnText = "立即下载";
                break;
            case 2:
                btnText = this.state.getProgress() + "%";
                break;
            case 5:
            // Types 5 and 6 show the same text as type 1 and ignore their progress.
            case 6:
                btnText = "立即下载";
                break;
            case 3:
                btnText = "立即安装";
                break;
            case 4:
                btnText = "打开应用";
                break;
            default:
                break;
        }
        TextView actionView = getActionButton();
        // Null when the layout has no action view; the state is still recorded.
        if (actionView != null) {
            actionView.setText(btnText);
        }
    }

    /**
     * Caches the child lookups; any field can be null if its id is missing from the layout.
     */
    private static class ContentViews {
        /** 标题条 */
        private LinearLayout titleBar;
        /** 标题 */
        private TextView titleView;
        /** 媒体容器 */
        private MediaHost mediaView;
        /** 操作按钮 */
        private TextView actionButton;
        /** 描述 */
        private TextView descView;
        /** 图标 */
        private ImageView iconView;
        /** 广告标识 */
        private ImageView labelView;
        /** 自定义渲染器的容器 */
        private ViewGroup customRenderContainer;
        /** 模板渲染容器 */
        private ViewGroup templateRenderContainer;

        private AdvInfoHost infoBar;

        public ContentViews(LinearLayout container) {
            titleBar = container.findViewById(R.id.adv_title_bar);
            titleView = container.findViewById(R.id.adv_title_view);
            mediaView = container.findViewById(R.id.adv_media_view);
            actionButton = container.findViewById(R.id.adv_action_view);
            descView = container.findViewById(R.id.adv_desc_view);
            iconView = container.findViewById(R.id.adv_icon_view);
            labelView = container.findViewById(R.id.adv_label_view);
            customRenderContainer = container.findViewById(R.id.adv_custom_render_container);
            templateRenderContainer = container.findViewById(R.id.adv_template_render_container);

            // The views behind the media and info-bar ids must implement MediaHost and
            // AdvInfoHost, or these assignments throw ClassCastException during construction.
            infoBar = container.findViewById(R.id.adv_info_bar);
        }
    }
}
