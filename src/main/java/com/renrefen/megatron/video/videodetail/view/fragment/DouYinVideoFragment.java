package com.renrefen.megatron.video.videodetail.view.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.main.view.BaseMainTabFragment;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.report.PlayReport;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.CustomRecyclerView;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.PageChangeListener;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.ViewPagerLayoutManager;
import com.renrefen.megatron.video.videodetail.view.holder.BaseDouYinHolder;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinAudioView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinVideoPageView;
import com.renrefen.megatron.video.videodetail.view.widget.RewardVideoPageView;
import com.renrefen.megatron.video.videodetail.view.widget.VideoPlayable;
import com.renrefen.megatron.video.videostream.contract.VideoStreamContract;
import com.renrefen.megatron.video.videostream.presenter.VideoStreamPresenter;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.app.interfaces.Layout;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;
import com.pelraria.business.app.loadhintimplconfig.ConfigFactory;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 小视频 Tab（及 DouYinVideoActivity）里的竖向翻页视频：选中页播放、离开页停止，音量键调节音量。
 * 传入 video_list 时从 position 那一页起展示它；否则经 VideoStreamPresenter 加载视频流，接近末尾时请求下一页，
 * 加载失败或没有视频时显示加载提示。
 */
@RequiresPresenter(DouYinVideoFragment.HintDelegate.class)
@Layout(R.layout.fragment_douyin_video)
public class DouYinVideoFragment extends BaseMainTabFragment<LoadHintDelegate> implements VideoStreamContract.StreamView {

    /** 传入列表里先展示的那一页 */
    public static final String POSITION_KEY = "position";

    private CustomRecyclerView recyclerView;
    private DouYinAudioView audioView;
    private AudioManager audioManager;
    private int currentVolume;
    private int maxVolume;
    private int currentPosition;
    /** 离开 Tab 时用户已暂停的页，回来时不自动续播 */
    private boolean pausedByUser;
    private final List<DouYinVideoEntity> videos = new ArrayList<>();
    private final PlayReport playReport = new PlayReport();
    /** 视频流的数据来源；传入列表时为空，不续页 */
    private VideoStreamPresenter presenter;

    private final RecyclerView.Adapter<BaseDouYinHolder> adapter = new RecyclerView.Adapter<BaseDouYinHolder>() {
        @Override
        public BaseDouYinHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoPageHolder(new RewardVideoPageView(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(BaseDouYinHolder holder, int position) {
            holder.bind(getActivity(), videos.get(position), position);
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    };

    private final PageChangeListener pageChangeListener = new PageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            VideoPlayable previous = getPageAt(currentPosition);
            if (previous != null && previous.isPlaying()) {
                previous.stop();
            }
            currentPosition = position;
            VideoPlayable current = getPageAt(position);
            if (current != null) {
                current.play("up");
            }
            // 离末尾不到三页时请求下一页
            if (presenter != null && videos.size() - position <= 3) {
                presenter.loadMore();
            }
        }

        @Override
        public void onPageRelease(int position) {
            VideoPlayable playable = getPageAt(position);
            if (playable != null) {
                playable.stop();
            }
        }

        @Override
        public void onScrollStateChanged(int state) {
        }
    };

    @Override
    public void initViews() {
        recyclerView = findViewStrict(R.id.recyclerView);
        audioView = findViewStrict(R.id.audioView);
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        layoutManager.setPageChangeListener(pageChangeListener);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
        Bundle arguments = getArguments();
        List<DouYinVideoEntity> handed = arguments == null ? null
                : (List<DouYinVideoEntity>) arguments.getSerializable("video_list");
        if (handed != null && !handed.isEmpty()) {
            videos.clear();
            videos.addAll(handed);
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(arguments.getInt(POSITION_KEY, 0));
            return;
        }
        presenter = new VideoStreamPresenter(getActivity(), this);
        presenter.refresh();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showVideos(List<DouYinVideoEntity> datas) {
        getPresenter().showSuccess();
        videos.clear();
        videos.addAll(datas);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showVideosPaged(List<DouYinVideoEntity> datas, boolean isRefresh) {
        if (datas == null || datas.isEmpty()) {
            setHasMore(false);
        } else {
            showVideos(datas);
        }
    }

    @Override
    public void appendVideos(List<DouYinVideoEntity> datas) {
        int start = videos.size();
        videos.addAll(datas);
        adapter.notifyItemRangeInserted(start, datas.size());
    }

    /**
     * 刷新失败或没有视频：此前一页也没有时显示加载提示，点击重试。
     */
    @Override
    public void setHasMore(boolean hasMore) {
        if (!hasMore) {
            getPresenter().showError();
        }
    }

    /**
     * 下一页失败或没有视频：已有的页照常播放。
     */
    @Override
    public void showEmpty() {
    }

    @Override
    public void onPageVisible(boolean fromBack) {
        super.onPageVisible(fromBack);
        if (audioManager != null) {
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        }
        VideoPlayable playable = getPageAt(currentPosition);
        if (playable != null && !pausedByUser) {
            playable.resume();
        }
    }

    /**
     * Tab 被切走时调用：暂停当前页，并记下它是否原本就被用户暂停，回到本 Tab 时据此决定续播。
     */
    public void reapplyPlayState() {
        VideoPlayable playable = getPageAt(currentPosition);
        if (playable == null) {
            return;
        }
        pausedByUser = playable instanceof DouYinVideoPageView
                && ((DouYinVideoPageView) playable).isPausedState();
        playable.pause();
    }

    /**
     * 音量键调节音量并消费事件，其他按键交回 Activity。
     */
    public boolean handleKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            setVolume(Math.min(currentVolume + 1, maxVolume));
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            setVolume(Math.max(currentVolume - 1, 0));
            return true;
        }
        return false;
    }

    private void setVolume(int volume) {
        currentVolume = volume;
        if (audioManager != null) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }
        if (audioView != null) {
            audioView.setAudioPercent(volume * 1.0f / (maxVolume == 0 ? 1 : maxVolume));
        }
    }

    private VideoPlayable getPageAt(int position) {
        if (CommonUtils.isNull(recyclerView)) {
            return null;
        }
        // 按布局位置找页：第一页在布局中加入时就被选中，那时还按适配器位置找不到它
        View view = recyclerView.getLayoutManager().findViewByPosition(position);
        return view instanceof VideoPlayable ? (VideoPlayable) view : null;
    }

    /**
     * 一页一条视频：DouYinVideoPageView 铺满整页。
     */
    private class VideoPageHolder extends BaseDouYinHolder {

        VideoPageHolder(DouYinVideoPageView pageView) {
            super(pageView);
        }

        @Override
        public void bind(Context context, DouYinVideoEntity data, int pos) {
            super.bind(context, data, pos);
            ((DouYinVideoPageView) itemView).bindData(data, playReport, getPageName(), pos);
        }
    }

    /**
     * 视频页的加载提示：黑底盖在页面上，点击重试重新加载。
     */
    public static class HintDelegate extends LoadHintDelegate<DouYinVideoFragment> {

        @Override
        public Object getLoadHintParam() {
            return getView().rootView;
        }

        @Override
        public LoadHintConfig getLoadHintConfig() {
            return ConfigFactory.create(3);
        }

        @Override
        public void onReload(int reloadType, View reloadView) {
            getView().initData();
        }
    }
}
