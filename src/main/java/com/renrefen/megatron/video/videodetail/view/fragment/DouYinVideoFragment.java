package com.renrefen.megatron.video.videodetail.view.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.renrefen.megatron.R;
import com.renrefen.megatron.main.view.BaseMainTabFragment;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.CustomRecyclerView;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.PageChangeListener;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.ViewPagerLayoutManager;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinAudioView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinVideoPageView;
import com.renrefen.megatron.video.videodetail.view.widget.VideoPlayable;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.app.interfaces.Layout;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 小视频 Tab（及 DouYinVideoActivity）里的竖向翻页视频：选中页播放、离开页停止，音量键调节音量。
 */
@Layout(R.layout.fragment_douyin_video)
public class DouYinVideoFragment extends BaseMainTabFragment<LoadHintDelegate> {

    private CustomRecyclerView recyclerView;
    private DouYinAudioView audioView;
    private AudioManager audioManager;
    private int currentVolume;
    private int maxVolume;
    private int currentPosition;
    /** 离开 Tab 时用户已暂停的页，回来时不自动续播 */
    private boolean pausedByUser;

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
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        View view = holder == null ? null : holder.itemView;
        return view instanceof VideoPlayable ? (VideoPlayable) view : null;
    }
}
