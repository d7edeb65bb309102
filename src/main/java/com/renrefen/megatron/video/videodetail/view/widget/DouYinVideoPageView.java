/*
 * Abstract base for one page of the paged video detail. Subclasses build their children, take one
 * video together with its report object, channel name and position, and answer the host's page,
 * ad-layer, network and back-key events. The two protected flags let the host tell a user pause
 * apart from a stop caused by leaving the page.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.report.PlayReport;

/**
 * 翻页视频详情的一页：播放控制之外，记下是否由用户暂停，宿主回到前台时据此决定要不要继续播放。
 * 构造时由 initView 建好子 View，bindData 绑定一条视频。
 */
public abstract class DouYinVideoPageView extends LinearLayout implements VideoPlayable, View.OnClickListener {

    /** 用户点了暂停（不是因为离开页面而停） */
    protected boolean pausedState;

    /** 本页处于播放中（play 后、stop 前） */
    protected boolean playing;

    public DouYinVideoPageView(Context context) {
        this(context, null);
    }

    public DouYinVideoPageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DouYinVideoPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // initView runs inside this constructor, before subclass field initializers and before the
        // subclass constructor body, so implementations must not rely on their own fields being
        // set yet.
        initView(context);
    }

    /**
     * The base class never writes this flag; it reflects only what a subclass has set.
     */
    public boolean isPausedState() {
        return pausedState;
    }

    protected abstract void initView(Context context);

    public abstract void bindData(DouYinVideoEntity entity, PlayReport playReport, String channelName, int position);

    /** 返回 true 表示本页处理了返回键 */
    public abstract boolean onBackPressed();

    public abstract void onPageShow();

    public abstract void onPageHide();

    public abstract void onPageRefresh();

    public abstract boolean isLayerAdShowing();

    public abstract void setLayerAdView(View container);

    public abstract ViewGroup getLayerAdContainer();

    public abstract View getLayerAdView();

    public abstract void onMobileNetwork();

    public abstract void onNetworkRecovered();
}
