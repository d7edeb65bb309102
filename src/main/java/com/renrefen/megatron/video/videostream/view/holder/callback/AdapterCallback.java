/*
 * Turns the item holder's stream listener into two list-page operations. Both listener events get
 * default bodies that forward straight to scrollToItem and setItemPositions, so an implementer
 * only writes those two.
 */
package com.renrefen.megatron.video.videostream.view.holder.callback;

import com.renrefen.megatron.video.videostream.view.holder.VideoStreamItemHolder;

/**
 * 小视频流列表项回调给列表页，即列表项的 VideoStreamListener：选中位置变化时滚到该项，
 * 打开详情页时记下带过去的各项位置。
 */
public interface AdapterCallback extends VideoStreamItemHolder.VideoStreamListener {

    void scrollToItem(int position);

    void setItemPositions(int[] itemPositions);

    @Override
    default void onSelectionChanged(int position) {
        scrollToItem(position);
    }

    @Override
    default void onPlaylistPrepared(int[] indexes) {
        setItemPositions(indexes);
    }
}
