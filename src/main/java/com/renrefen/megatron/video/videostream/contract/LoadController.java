package com.renrefen.megatron.video.videostream.contract;

/**
 * 视频流加载控制接口
 */
public interface LoadController {

    /**
     * 刷新视频列表
     */
    void refresh();

    /**
     * 从本地缓存加载数据
     */
    void loadFromCache(boolean addCount);

    /**
     * 加载更多视频
     */
    void loadMore();
}
