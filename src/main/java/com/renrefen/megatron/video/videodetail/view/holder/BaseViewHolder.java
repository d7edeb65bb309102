/*
 * Common abstract root for the paged list's holders; it adds nothing beyond passing the item view
 * up to RecyclerView.ViewHolder.
 */
package com.renrefen.megatron.video.videodetail.view.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 翻页视频列表各页 holder 的基类。
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
