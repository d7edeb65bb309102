package com.renrefen.megatron.video.ad;

import android.view.View;
import android.view.ViewGroup;

import com.renrefen.megatron.video.videodetail.view.widget.AdvPageLifecycle;
import com.fenvenex.shadow.mediation.source.AdSource;

/**
 * 翻页里一种广告模板：在页面容器里放一块素材视图，拿到素材时显示并渲染它，收起时隐藏；
 * 页面的显示、隐藏和宿主生命周期由各模板自己处理。
 */
public abstract class AdTemplateHolder extends AdContainer implements AdvPageLifecycle {

    public AdTemplateHolder(ViewGroup target, int layout, int[] sizeConfig) {
        super(target, layout, sizeConfig);
    }

    /**
     * 显示素材 adSource。
     */
    public void bind(AdSource adSource, boolean aboveInfo) {
        show(adSource, aboveInfo);
    }

    /**
     * 换成别的模板时收起这一块。
     */
    public void reset() {
        hide();
    }

    @Override
    public void onDestroy() {
        hide();
        listener = null;
    }

    @Override
    public boolean isShowing() {
        return rootView.getVisibility() == View.VISIBLE && listener != null && listener.get() != null;
    }
}
