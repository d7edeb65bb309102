/*
 * Non-abstract counterpart of BaseMaterialView that takes its layout id from the constructor and
 * builds the same inner XMContainer and id lookups. It has the same wrapper handling through
 * setWrapper and clearWrapper. It has no download-state button logic and does not implement
 * AdvInfoHost.
 */
package com.fenvenex.shadow.mediation.display;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.view.AdvInfoHost;
import com.fenvenex.shadow.mediation.display.view.AdvView;
import com.fenvenex.shadow.mediation.display.api.MediaHost;
import com.fenvenex.shadow.widget.XMContainer;

public class SimpleMaterialView extends LinearLayout implements AdvView {

    /** 视图 */
    private ContentViews views;
    private ViewGroup wrapper;
    private LinearLayout contentLayout;

    /**
     * The layout id is passed straight in, so nothing overridable runs during construction.
     */
    public SimpleMaterialView(Context context, int layoutId) {
        super(context);
        init(context, layoutId);
    }

    private void init(Context context, int layoutId) {
        setOrientation(LinearLayout.VERTICAL);
        contentLayout = new XMContainer(context);
        contentLayout.setOrientation(VERTICAL);
        // 创建内部view
        inflate(context, layoutId, contentLayout);
        // Lookups run only after inflation into contentLayout; ids absent from the layout give
        // null getters.
        views = new ContentViews(contentLayout);
        addView(contentLayout);
    }

    @Override
    public TextView getTitleView() {
        return views.titleView;
    }

    @Override
    public View getTitleBar() {
        return views.titleBar;
    }

    /**
     * Prefers the media host's label, falling back to the layout's label view only when there is
     * no media view.
     */
    @Override
    public ImageView getLabelView() {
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
    public AdvInfoHost getInfoBar() {
        // Unlike BaseMaterialView there is no fallback to this view, so this returns null when the
        // layout has no info bar.
        return views.infoBar;
    }

    @Override
    public void setWrapper(ViewGroup container) {
        // 把传入的容器，和bar做一个封装
        if (this.wrapper != null) {
            removeView(this.wrapper);
        }
        this.wrapper = container;
        // contentLayout may sit directly in this view or in the previous wrapper; it must lose its
        // parent before the next addView, or that call throws.
        if (this.contentLayout.getParent() != null) {
            ((ViewGroup) this.contentLayout.getParent()).removeView(this.contentLayout);
        }
        wrapper.addView(this.contentLayout);
        // container must be non-null and parentless, or addView throws.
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
            // Iterates backwards so removals do not shift unvisited children; contentLayout is
            // kept.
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

    /**
     * Same id lookups as in BaseMaterialView; each field may be null, and the media and info-bar
     * views must implement their interfaces or construction throws ClassCastException.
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

            infoBar = container.findViewById(R.id.adv_info_bar);
        }
    }
}
