package com.renrefen.megatron.video.videodetail.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 翻页视频详情的一页：播放控制之外，记下是否由用户暂停，宿主回到前台时据此决定要不要继续播放。
 */
public abstract class DouYinVideoPageView extends LinearLayout implements VideoPlayable {

    /** 用户点了暂停（不是因为离开页面而停） */
    protected boolean pausedState;

    public DouYinVideoPageView(Context context) {
        this(context, null);
    }

    public DouYinVideoPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isPausedState() {
        return pausedState;
    }
}
