/*
 * Base for the pages of the paged video list. bind stores the context, the page's entity and its
 * position in protected fields for subclasses, then makes the item view fill its parent.
 */
package com.renrefen.megatron.video.videodetail.view.holder;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;

/**
 * 抖音翻页视频各页 holder 的基类：记下绑定的页面数据，并让每页铺满父容器。
 */
public abstract class BaseDouYinHolder extends BaseViewHolder {

    protected Context context;
    protected DouYinVideoEntity entity;
    protected int position;

    public BaseDouYinHolder(View itemView) {
        super(itemView);
    }

    public void bind(Context context, DouYinVideoEntity data, int pos) {
        this.context = context;
        this.entity = data;
        this.position = pos;
        // New params are set on every bind, so a recycled view always ends up matching both parent
        // dimensions, whatever size it had before.
        itemView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
