package com.renrefen.megatron.video.videostream.contract;

import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;

import java.util.List;

/**
 * 视频流合约接口 定义 Presenter 和 View 的交互契约
 */
public class VideoStreamContract {

    /** 视频流业务逻辑接口，由 Presenter 层实现，处理数据加载逻辑 */
    public interface Presenter {
        /** 刷新视频列表 */
        void refresh();

        /** 从缓存加载视频列表，isRefresh 原样回传给视图 */
        void loadFromCache(boolean isRefresh);

        /** 加载更多视频 */
        void loadMore();
    }

    /** 视频流视图接口，由 View 层实现，响应 Presenter 的回调 */
    public interface StreamView {
        /** 展示错误提示信息 */
        void showError(String msg);

        /** 展示刷新得到的视频列表 */
        void showVideos(List<DouYinVideoEntity> datas);

        /** 展示从缓存读取的视频列表（读取失败时为 null） */
        void showVideosPaged(List<DouYinVideoEntity> datas, boolean isRefresh);

        /** 追加视频列表到当前列表末尾 */
        void appendVideos(List<DouYinVideoEntity> datas);

        /** 刷新失败或无数据时回调，参数表示此前是否已加载过数据 */
        void setHasMore(boolean hasMore);

        /** 加载更多失败或无数据时回调 */
        void showEmpty();
    }
}
