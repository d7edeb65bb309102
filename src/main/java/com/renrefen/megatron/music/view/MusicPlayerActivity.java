/*
 * Shows one track's title, singer, cover, progress and ring actions. The track comes first from
 * the launching intent and is then kept current by broadcasts. initViews reads the
 * MusicMediaSource extra and closes the page when it is absent. initEvents wires the clicks and
 * registers playStateReceiver for the state-change and progress actions, and onDestroy unregisters
 * it. Ring setting goes through the presenter, which reports back through onRingDownloaded and
 * onRingSet.
 */
package com.renrefen.megatron.music.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.music.presenter.MusicPlayerPresenter;
import com.renrefen.megatron.utils.DailyFlagStore;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import java.io.File;

/**
 * 播放页：显示当前播放的音乐，上一首/播放暂停/下一首交给正在播放的列表（事件 1002/1003/1004），可设为铃声或彩铃
 */
@RequiresPresenter(MusicPlayerPresenter.class)
public class MusicPlayerActivity extends BaseActivity<MusicPlayerPresenter> implements View.OnClickListener {

    /**
     * Track currently shown. The receiver replaces it when a broadcast carries a different id, so
     * later clicks act on the new track.
     */
    private MusicMediaSource mediaSource;
    private ImageView coverView;
    private TextView titleView;
    private TextView singerView;
    private ImageView playView;
    private ProgressBar progressBar;
    private TextView setRingView;
    private TextView colorRingView;

    private final BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Parcelable parcelable = intent.getParcelableExtra("key_media_play_source");
            // Broadcasts without a MusicMediaSource extra are ignored entirely, even if they carry
            // progress values.
            if (!(parcelable instanceof MusicMediaSource)) {
                return;
            }
            MusicMediaSource source = (MusicMediaSource) parcelable;
            // 播放下一首时换成新的音乐
            if (mediaSource == null || !StringConvertUtils.isEqual(mediaSource.getId(), source.getId())) {
                mediaSource = source;
                bindSource();
            }
            // Progress broadcasts update only the bar, and missing extras are read as 0. Any other
            // registered action, which here is the state change, updates the play icon and counts
            // as not playing when the extra is absent.
            if ("com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS".equals(intent.getAction())) {
                progressBar.setMax(intent.getIntExtra("key_media_play_duration_max", 0));
                progressBar.setProgress(intent.getIntExtra("key_media_play_duration_progress", 0));
            } else {
                // The play state is written onto mediaSource itself, so bindPlayState and later
                // reads see it.
                mediaSource.setPlaying(intent.getBooleanExtra("key_media_play_state", false));
                bindPlayState();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_player;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        coverView = findViewById(R.id.iv_cover);
        titleView = findViewById(R.id.tv_title);
        singerView = findViewById(R.id.tv_singer);
        playView = findViewById(R.id.iv_play_or_pause);
        progressBar = findViewById(R.id.pb_progress);
        setRingView = findViewById(R.id.tv_set_ring);
        colorRingView = findViewById(R.id.tv_set_color_ring);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        Parcelable parcelable = getIntent().getParcelableExtra("key_media_play_source");
        if (parcelable instanceof MusicMediaSource) {
            mediaSource = (MusicMediaSource) parcelable;
        }
        // Without a source there is nothing to show, so the page closes before any view is bound.
        if (CommonUtils.isNull(mediaSource)) {
            finish();
            return;
        }
        bindSource();
        bindPlayState();
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.iv_previous).setOnClickListener(this);
        findViewById(R.id.iv_next).setOnClickListener(this);
        playView.setOnClickListener(this);
        setRingView.setOnClickListener(this);
        colorRingView.setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE");
        filter.addAction("com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS");
        registerReceiver(playStateReceiver, filter);
    }

    private void bindSource() {
        titleView.setText(mediaSource.getTitle());
        singerView.setText(mediaSource.getSinger());
        if (!CommonUtils.isCharSequenceEmpty(mediaSource.getImgurl())) {
            ImageLoader.load(this, coverView, mediaSource.getImgurl());
        }
        // The color-ring action appears only when the source has a color-ring URL. bindSource runs
        // again on each track change, so this is recomputed per track.
        colorRingView.setVisibility(CommonUtils.isCharSequenceEmpty(mediaSource.getColorRingUrl()) ? View.GONE : View.VISIBLE);
        setRingView.setText(mediaSource.isSetRing() ? R.string.music_ring_set : R.string.music_set_ring);
        progressBar.setMax(mediaSource.getMaxDuration());
        progressBar.setProgress(mediaSource.getCurrentDuration());
    }

    private void bindPlayState() {
        // The icon follows mediaSource.isPlaying. The intent's source supplies that value at
        // first, and state broadcasts overwrite it later.
        playView.setImageResource(mediaSource.isPlaying() ? R.drawable.ic_playing : R.drawable.ic_pause);
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_previous) {
            AppEventBus.getInstance().notifyEvent(1002);
        } else if (id == R.id.iv_play_or_pause) {
            AppEventBus.getInstance().notifyEvent(1003);
        } else if (id == R.id.iv_next) {
            AppEventBus.getInstance().notifyEvent(1004);
        } else if (id == R.id.tv_set_ring) {
            // 当天第一次设置先看广告，之后直接下载设置
            if (DailyFlagStore.isStale(mediaSource.getId(), false)) {
                getPresenter().showSetRingAd(mediaSource);
            } else {
                getPresenter().downloadMusic(mediaSource);
            }
        } else if (id == R.id.tv_set_color_ring) {
            // Color ring goes through a playability check in the presenter instead of going
            // straight to a download.
            getPresenter().checkPlayable(mediaSource);
        }
    }

    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    public void onStartDownload() {
    }

    /**
     * Called when the download started by the presenter finishes; it passes the file back to the
     * presenter to apply as a ring.
     */
    public void onRingDownloaded(MusicMediaSource source, File file) {
        getPresenter().setRingFromFile(source, file);
    }

    public void onRingSet(MusicMediaSource source) {
        ToastUtils.show(R.string.music_ring_set_success);
        // This is a reference comparison. If the receiver has swapped in another track since the
        // request, the current track's label is left unchanged, while the toast still shows.
        if (mediaSource == source) {
            setRingView.setText(R.string.music_ring_set);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initEvents.
        unregisterReceiver(playStateReceiver);
        super.onDestroy();
    }
}
