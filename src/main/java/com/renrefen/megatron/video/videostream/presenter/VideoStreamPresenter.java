/*
 * Drives the small-video list: refresh and loadMore ask the repository for a page, and
 * RefreshCallback numbers the returned videos for show reporting, updates the view and writes the
 * list to the cache on a background thread. loadFromCache reads the cache instead and hands the
 * list, or null, to showVideosPaged. pageNum, itemIndex and hasLoadedData are shared by every
 * callback of one presenter and carry over between refresh and load-more replies.
 */
package com.renrefen.megatron.video.videostream.presenter;

import android.content.Context;

import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videostream.bean.SmallVideoBean;
import com.renrefen.megatron.video.videostream.contract.VideoStreamContract;
import com.renrefen.megatron.video.videostream.model.SmallVideoRepository;
import com.renrefen.megatron.video.videostream.report.ShowStatReporter;
import com.pelraria.business.utils.ResUtils;
import com.pelraria.lib.common.util.NetworkUtils;
import com.pelraria.lib.common.util.ThreadUtils;

import java.util.Collections;
import java.util.List;

public class VideoStreamPresenter implements VideoStreamContract.Presenter {

    /** 上下文，用于网络判断和缓存读写 */
    private Context context;

    /** 视图层引用，通过接口回调通知 UI 更新 */
    private VideoStreamContract.StreamView view;

    /** 小视频数据仓库，负责网络请求和缓存读写 */
    private SmallVideoRepository repository;

    /** 当前页码，从 1 开始递增，刷新时重置 */
    private int pageNum = 1;

    /** 当前 item 索引，用于上报曝光时记录位置 */
    private int itemIndex = 1;

    /** 标记是否已成功加载过数据 */
    private boolean hasLoadedData;

    /**
     * 构造 Presenter，创建 Repository
     * @param context 上下文，用于网络检测和缓存读写
     * @param view 视图接口
     */
    public VideoStreamPresenter(Context context, VideoStreamContract.StreamView view) {
        this.context = context;
        this.view = view;
        // Each presenter owns its own repository, so the paging cursor is not shared with other
        // presenters.
        this.repository = new SmallVideoRepository();
    }

    /**
     * 将视频列表数据写入本地缓存（在子线程执行）
     * @param isLoadMore true 表示上拉加载更多（已缓存数据放在前面），false 表示刷新（替换缓存）
     * @param videos 待缓存的视频列表
     */
    private void cacheVideos(boolean isLoadMore, final List<DouYinVideoEntity> videos) {
        // The cache list is built and written off the calling thread, after the view has already
        // been updated.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                SmallVideoBean smallVideoBean;
                if (isLoadMore) {
                    smallVideoBean = repository.readCache(context);
                    if (smallVideoBean == null) {
                        smallVideoBean = new SmallVideoBean();
                    } else {
                        List<DouYinVideoEntity> cached = smallVideoBean.getData();
                        if (cached != null) {
                            // Once the cache holds 50 or more videos, later pages are not cached.
                            // Example: 40 cached plus 20 new writes 60, and the next load-more
                            // leaves the file untouched.
                            if (cached.size() >= 50) {
                                return;
                            }
                            // Cached videos go in front so the file keeps the order of the
                            // on-screen list.
                            videos.addAll(0, cached);
                        }
                    }
                } else {
                    // A refresh discards the old cache and stores only the new first page.
                    repository.clearCache(context);
                    smallVideoBean = new SmallVideoBean();
                }
                smallVideoBean.setData(videos);
                repository.writeCache(context, smallVideoBean);
            }
        });
    }

    @Override
    public void refresh() {
        VideoStreamPresenter.RefreshCallback callback = new VideoStreamPresenter.RefreshCallback(false);
        repository.fetchPage(false, callback);
    }

    /**
     * 从本地缓存加载视频列表数据
     * @param addCount 原样回传给视图
     */
    @Override
    public void loadFromCache(final boolean addCount) {
        repository.loadVideoList(context, new SmallVideoRepository.VideoListCallback() {

            /** 缓存加载成功，展示视频列表 */
            @Override
            public void onSuccess(List<DouYinVideoEntity> videos) {
                view.showVideosPaged(videos, addCount);
            }

            /** 缓存加载失败，展示空列表 */
            @Override
            public void onFailure() {
                view.showVideosPaged(null, addCount);
            }
        });
    }

    @Override
    public void loadMore() {
        VideoStreamPresenter.RefreshCallback callback = new VideoStreamPresenter.RefreshCallback(true);
        repository.fetchPage(true, callback);
    }

    class RefreshCallback implements SmallVideoRepository.SmallVideoCallback {
        private boolean isLoadMore;
        public RefreshCallback(boolean isLoadMore) {
            this.isLoadMore = isLoadMore;
        }
        @Override
        public void onFailure() {
            if (!isLoadMore) {
                view.setHasMore(hasLoadedData);
            } else {
                view.showEmpty();
            }
            // The network error is shown only when a list was loaded before and the network is
            // down; a failed first load only gets setHasMore(false).
            if (hasLoadedData && !NetworkUtils.isNetworkAvailable(context)) {
                view.showError(ResUtils.getStringById(R.string.common_net_error));
            }
        }

        /**
         * 网络请求成功回调
         * @param bean 请求返回的视频数据
         */
        @Override
        public void onSuccess(SmallVideoBean bean) {
            // bean comes only from a status-"0" reply. getData() can still be null, and is then
            // treated as an empty page.
            List<DouYinVideoEntity> videos = bean.getData();
            if (videos == null) {
                videos = Collections.emptyList();
            }
            if (!isLoadMore) {
                // A refresh restarts item numbering at 1, while a load-more continues from the
                // previous count.
                itemIndex = 1;
            }
            int batchIndex = 1;
            // Each video gets its position in this reply (batcheidx), its running position in the
            // list (idx) and the page number before this reply updates it. Example: after a
            // refresh of 3 videos, a load-more of 2 gets batcheidx 1, 2, idx 4, 5 and pgnum 1, and
            // pageNum then becomes 2.
            for (DouYinVideoEntity video : videos) {
                video.setBatcheidx(batchIndex);
                video.setIdx(itemIndex);
                video.setPgnum(pageNum);
                video.setMainparam(ShowStatReporter.MAIN_PARAM);
                // The int prefix is joined as text, so rowkey "r1" gives screen key "6r1".
                video.setScreenKey(ShowStatReporter.SCREEN_TYPE + video.getRowkey());
                itemIndex++;
                batchIndex++;
            }
            int count = videos.size();
            if (count > 0) {
                // hasLoadedData is set only by a non-empty page and never cleared, so it later
                // decides setHasMore and the network error.
                hasLoadedData = true;
                if (!isLoadMore) {
                    pageNum = 1;
                    view.showVideos(videos);
                } else {
                    pageNum++;
                    view.appendVideos(videos);
                }
                cacheVideos(isLoadMore, videos);
            } else {
                if (!isLoadMore) {
                    pageNum = 1;
                    view.setHasMore(hasLoadedData);
                } else {
                    // An empty load-more still advances pageNum, so the next page's videos are
                    // stamped with the higher number.
                    pageNum++;
                    view.showEmpty();
                }
            }
        }
    }
}
