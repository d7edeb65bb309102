/*
 * Shows ring videos as a vertical list that pages one item at a time, and drives playback, paging,
 * play reporting, volume and ringtone setting for it. The presenter loads data and calls back into
 * updateEntities, refreshRings, onLoadFinished and the progress-dialog methods. The fragment keeps
 * the entity list, its id list and a running index in step with the adapter. The page listener
 * stops the outgoing page, reports its play stats, starts the new one and asks for more data near
 * the end of the list. Visibility changes, app events and volume keys all route through
 * onFragmentResume, onFragmentPause and the volume helpers, which rely on the views and observer
 * set up in initViews.
 */
package com.renrefen.megatron.video.videoring.view.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.OrientationHelper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.BannerConfig;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.common.callback.UserManager;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.floattimer.FloatTimerManager;
import com.renrefen.megatron.global.BannerControl;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.main.controller.RingtoneManager;
import com.renrefen.megatron.main.view.BaseMainTabFragment;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.music.dialog.SetRingProgressDialog;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.utils.DailyFlagStore;
import com.renrefen.megatron.video.ad.AdPositionManager;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.CustomRecyclerView;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.PageChangeListener;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.ViewPagerLayoutManager;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinAudioView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinLowerVoiceView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinVideoPageView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinViewDragLayout;
import com.renrefen.megatron.video.videodetail.view.widget.VideoPlayable;
import com.renrefen.megatron.video.videoring.adapter.RingVideoAdapter;
import com.renrefen.megatron.video.videoring.presenter.RingVideoFragmentPresenter;
import com.renrefen.megatron.video.videoring.view.activity.RingVideoActivity;
import com.renrefen.megatron.video.videoring.view.widget.RingVideoPageView;
import com.renrefen.megatron.widget.BannerControlView;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.interfaces.Layout;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;
import com.pelraria.business.app.loadhintimplconfig.ConfigFactory;
import com.pelraria.business.app.observer.AppEventObservable;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.business.smartrefresh.layout.listener.RefreshLoadMoreCallback;
import com.pelraria.business.smartrefresh.load.MusicRefreshHeader;
import com.pelraria.lib.common.util.NetworkUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.systembar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * 视频帖子 列表
 *
 */
@RequiresPresenter(RingVideoFragmentPresenter.class)
@Layout(R.layout.fragment_ring_video)
public class RingVideoFragment extends BaseMainTabFragment<RingVideoFragmentPresenter> implements DouYinViewDragLayout.DragStateListener {
    /**
     * Argument key under which newInstance stores the ring id and initArguments reads it back.
     */
    public static final String RING_ID_KEY = "ring_id";

    /**
     * 加载时的布局
     */
    private RelativeLayout         loadContainer;
    /**
     * 加载的帮助类
     */
    private LoadHintConfig loadHintHelper;
    private SmartRefreshLayout refreshLayout;
    private DouYinAudioView    audioView;
    private CustomRecyclerView recyclerView;
    private DouYinLowerVoiceView    lowerVoiceView;
    /**
     * Local copy of the music stream volume; it is re-read from AudioManager on each resume and
     * then stepped by the volume keys without being re-read.
     */
    private int                     currentVolume;
    /**
     * Set once in initArguments and left at 0 when no AudioManager is available, which
     * getVolumePercent guards against.
     */
    private int                     maxVolume;
    private int                     volumeStep = 1;
    /**
     * Read only by notifyPageSelected to decide whether a page-selected event is sent.
     */
    private ArrayList<RingVideoEntity> cachedEntities = new ArrayList<>();
    private ViewPagerLayoutManager     layoutManager;
    private BannerControlView          topLeftBanner;
    private BannerControlView           middleLeftBanner;
    private AudioManager                audioManager;
    /**
     * Page started by the last onPageSelected; its play stats are reported when the next page is
     * selected, on tab hide and by replayCurrent.
     */
    private   VideoPlayable             currentPage;
    /**
     * Copied from the page's paused state in onFragmentPause; onTabHide reports play status only
     * while it is true.
     */
    private   boolean                   pendingResume;
    private   RingVideoAdapter          adapter;
    /**
     * Adapter index of the selected page; onPageSelected updates it only when the position lies
     * inside entities.
     */
    private   int                       currentPosition;
    private   String                    ringId;
    /**
     * Running counter handed out as idx to each new entity. It is never reset, so the first entity
     * gets idx 1 and later loads keep counting upward.
     */
    private   int                       ringIndex;
    /**
     * The same list instance is passed to the adapter and the ad loader in setUpViews, so it is
     * changed in place and the adapter is notified afterwards.
     */
    private   List<RingVideoEntity>     entities   = new ArrayList<>();
    /**
     * Ids of the loaded entities, used by updateEntities to drop items already shown when a
     * non-refresh batch arrives.
     */
    private   List<String>              ringIds    = new ArrayList<>();
    /**
     * Becomes "up" when moving to the same or a higher index and "down" otherwise; it is passed to
     * play, to play reports and to the ad loader.
     */
    private   String                    scrollDirection = "down";
    /**
     * True until the first data reaches updateEntities or parseArguments; it is also the flag sent
     * with a pull-to-refresh.
     */
    private   boolean                   firstLoad  = true;
    /**
     * Set at the end of setUpViews; until then setUserVisibleHint ignores visibility changes.
     */
    private   boolean                   initialized = false;
    private   AdPositionManager                videoAdLoader;

    /**
     * Installed on the layout manager in setupPager; it receives page release, selection and
     * scroll-state callbacks.
     */
    private PageChangeListener pageScrollListener = new PageChangeListener() {
        @Override
        public void onPageRelease(int position) {
            // getPageAt returns null when the view is not a VideoPlayable or the lookup throws, so
            // nothing is stopped then.
            VideoPlayable playable = getPageAt(position);
            if (playable != null) {
                playable.stop();
            }
        }

        @Override
        public void onPageSelected(int position) {

            // The outgoing page is stopped before the new page is looked up and started.
            if (currentPage != null && currentPage.isPlaying()) {
                currentPage.stop();
            }

            if (entities.size() > position) {
                // The remaining count includes the selected item. For example, with 10 entities,
                // selecting index 7, 8 or 9 requests more, and index 6 (4 left) does not. Each
                // such selection sends another request.
                if (entities.size() - position <= 3) {
                    getPresenter().refreshRingVideos(ringId);
                }
            }

            // Uses the old currentPosition, which is only overwritten further down. Moving from 2
            // to 3 gives "up", 3 to 2 gives "down", and reselecting the same index gives "up".
            scrollDirection = currentPosition <= position ? "up" : "down";
            if (currentPage != null) {
                // Reports the outgoing page's stats with the direction of the move that left it.
                reportPageStatus(currentPage , scrollDirection);
            }

            // Replaced even when null, so a non-playable view clears the current page.
            currentPage = getPageAt(position);

            if (currentPage != null) {
                currentPage.play(scrollDirection);
                // Exposure is reported only for ring video pages; recordRingEntity ignores other
                // page types.
                recordRingEntity(currentPage);
            }

            if (position >= 0 && entities.size() > position) {
                RingVideoEntity ringVideoEntity = entities.get(position);
                // Only entities without embedded material are passed to the ad loader. idx - 1
                // turns the running index, which starts at 1, into a zero-based count; idx 5
                // becomes 4.
                if (ringVideoEntity.getEmbeddedMaterial() == null) {
                    videoAdLoader.onUserAction(ringVideoEntity.getIdx() - 1, position, scrollDirection);
                }
                // Updated last, so every step above still saw the previous position.
                currentPosition = position;
                notifyPageSelected(position);
            }
        }

        @Override
        public void onScrollStateChanged(int state) {
            // More data is requested when state 0 is reported on the last entity and the network
            // type is not 0; this covers the case where the page listener's near-end check already
            // fired.
            if (state == 0 && currentPosition == entities.size() - 1) {
                if (NetworkUtils.getNetworkType(activity) != 0) {
                    getPresenter().refreshRingVideos(ringId);
                }
            }
        }
    };

    /**
     * 初始化参数
     */
    private void initArguments() {
        // getArguments is null when the fragment was not built through newInstance, and ringId
        // then stays null.
        Bundle arguments = getArguments();
        if (null != arguments) {
            ringId = arguments.getString(RING_ID_KEY);
        }
        // activity is the host activity held by the base fragment; a null AudioManager leaves
        // maxVolume at 0.
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * 初始化View
     */
    private void setUpViews() {
        // The load hint helper and the load container are exposed only through the getters near
        // the end of the class.
        loadHintHelper = ConfigFactory.create(3);
        loadContainer = (RelativeLayout) findView(R.id.load_container);

        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setInterpolator(new DecelerateInterpolator());
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableRefresh(true);
        // Pull-up loading is switched off on the layout, so moving forward through the list relies
        // on the page listener's refresh calls.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableAutoLoadMore(true);
        // Pushes the refresh header down so it clears the status bar and tab area; see
        // applyHeaderPadding.
        applyHeaderPadding((MusicRefreshHeader) findViewStrict(R.id.refresh_header));

        audioView = (DouYinAudioView) findViewStrict(R.id.audioView);
        recyclerView = (CustomRecyclerView) findViewStrict(R.id.recyclerView);
        lowerVoiceView = (DouYinLowerVoiceView) findViewStrict(R.id.douYinLowerVoiceView);

        // Copies the audio view's current size, re-anchors it to the parent's bottom and zeroes
        // its margins.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(audioView.getLayoutParams());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, 0);

        audioView.setLayoutParams(layoutParams);
        // The adapter must exist before setupPager attaches it and before the ad loader is built
        // around it.
        adapter = new RingVideoAdapter(activity, recyclerView, entities);
        videoAdLoader = new AdPositionManager(adapter, entities, AdPositionManager.SOURCE_RING);
        setupPager();
        dismissLowerVoice();

        topLeftBanner = (BannerControlView) findViewStrict(R.id.bcv_top_left);
        middleLeftBanner = (BannerControlView) findViewStrict(R.id.bcv_middle_left);
        // The observer is added only after every view is found, because onAppEvent handlers touch
        // the views and the presenter.
        initialized = true;
        AppEventObservable.getInstance().addObserver(this);
    }

    /**
     * Loads configs for both ring banner locations and binds each view in the callback; it runs on
     * every onFragmentResume, so banners are refreshed each time the page comes back.
     */
    private void bindBanners() {
        BannerControl.INSTANCE.loadBanners(bannerConfigs -> {
            bindBanner(topLeftBanner, BannerControl.Location.RING_TOP_LEFT, bannerConfigs);
            bindBanner(middleLeftBanner, BannerControl.Location.RING_MIDDLE_LEFT, bannerConfigs);
        }, new BannerControl.Location[]{BannerControl.Location.RING_TOP_LEFT, BannerControl.Location.RING_MIDDLE_LEFT});
    }

    private void setupPager() {

        // Vertical, not reversed; the listener must be set so selection callbacks reach
        // pageScrollListener.
        layoutManager = new ViewPagerLayoutManager(activity, OrientationHelper.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);

        layoutManager.setPageChangeListener(pageScrollListener);

        recyclerView.setAdapter(adapter);
    }

    private void dismissLowerVoice() {
        if (lowerVoiceView.isShowingHint()) {
            lowerVoiceView.hideHint();
        }
    }

    /**
     * For example, 7 of 15 gives about 0.47. When maxVolume is 0, the divisor becomes 1 to avoid
     * dividing by zero.
     */
    private float getVolumePercent() {
        return currentVolume * 1.0f / (maxVolume == 0 ? 1 : maxVolume);
    }

    private int getCurrentVolume() {
        // Returns 0 without an AudioManager, matching the 0 left in maxVolume.
        if (CommonUtils.isEmpty(audioManager)) {
            return 0;
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 音量增加
     */
    private void volumeUp() {
        // Clamped to maxVolume; at 15 of 15, a press stays at 15 but still writes the stream and
        // redraws the audio view.
        currentVolume += volumeStep;
        if (currentVolume >= maxVolume) {
            currentVolume = maxVolume;
        }
        setVolume(currentVolume);
        audioView.setAudioPercent(getVolumePercent());
    }

    /**
     * 音量减小
     */
    private void volumeDown() {
        // Clamped at 0, so repeated presses at 0 keep writing 0.
        currentVolume -= volumeStep;
        if (currentVolume <= 0) {
            currentVolume = 0;
        }
        setVolume(currentVolume);
        audioView.setAudioPercent(getVolumePercent());
    }

    /**
     * 界面显示
     */
    private void onFragmentResume() {
        // Resumes the selected page only when UserManager does not block playback.
        VideoPlayable playable = getPageAt(currentPosition);
        if (!UserManager.getInstance().isPlaybackBlocked() && playable != null) {
            playable.resume();
        }
        // Re-reads the system volume so the volume keys step from the real value, which may have
        // changed elsewhere.
        currentVolume = getCurrentVolume();
        FloatTimerManager.getInstance().attach(getActivity());
        bindBanners();
    }

    /**
     * 界面隐藏
     */
    private void onFragmentPause() {
        // Pauses first, then reads the page's paused state into pendingResume.
        VideoPlayable playable = getPageAt(currentPosition);
        if (playable != null) {
            playable.pause();
            if (playable instanceof DouYinVideoPageView) {
                pendingResume = ((DouYinVideoPageView) playable).isPausedState();
            } else if (playable instanceof RingVideoPageView) {
                pendingResume = ((RingVideoPageView) playable).isPausedState();
                //记录铃声退到后台时间
                CacheHelper.put("sp_ring_time_key", System.currentTimeMillis());
                // 存储刷新状态与缓存页
                CacheHelper.put("sp_ring_refresh_key", getPresenter().getRefreshKey());
                // The presenter's refresh key and page are saved so paging can continue after
                // returning.
                CacheHelper.put("sp_ring_cache_page", getPresenter().getPage());
            }
        }
        // Pairs with the attach in onFragmentResume.
        FloatTimerManager.getInstance().detach(getActivity());
    }

    private void resumeCurrentPlayback() {
        RingVideoPageView ringVideoPageView = getRingPageView(currentPosition);
        if (ringVideoPageView != null) {
            // With network type 2 the page shows its traffic hint, then restarts only if it is in
            // an error state.
            if (NetworkUtils.getNetworkType(activity) == 2) {
                ringVideoPageView.showTrafficHint();
            }
            ringVideoPageView.restartIfError();
        }
    }

    /**
     * 创建一个铃声Fragment
     *
     * @param ringId 铃声Id
     * @return 返回铃声Fragment
     */
    public static RingVideoFragment newInstance(String ringId, String oneLevUrl) {
        // Both the ring id and the level URL are put into the arguments bundle.
        RingVideoFragment fragment = new RingVideoFragment();
        Bundle arguments = new Bundle();
        arguments.putString(RING_ID_KEY, ringId);
        arguments.putString("key_one_lev_url", oneLevUrl);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void onTabHide() {
        super.onTabHide();
        // Reports the current page's stats only if it was left in a paused state at the last
        // pause.
        if (pendingResume) {
            reportPageStatus(currentPage , scrollDirection);
        }
    }

    @Override
    public void initViews() {
        initArguments();
        setUpViews();
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
        // Pull-to-refresh sends firstLoad as the flag with type 1; load-more sends false with type
        // 3.
        refreshLayout.setRefreshLoadMoreCallback(new RefreshLoadMoreCallback() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getPresenter().refreshWithType(ringId, firstLoad, 1);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getPresenter().refreshWithType(ringId, false, 3);
            }
        });
    }

    @Override
    public void onPageInvisible() {
        super.onPageInvisible();
        // Pauses playback, saves state and detaches the float timer.
        onFragmentPause();
    }

    private void recordRingEntity(VideoPlayable videoPlayable) {
        // Null or empty input is ignored; only ring video pages report exposure.
        if (CommonUtils.isEmpty(videoPlayable)) {
            return;
        }

        if (videoPlayable instanceof RingVideoPageView) {
            getPresenter().reportVideoExposure(((RingVideoPageView) videoPlayable).getRingVideoEntity());
        }
    }

    private void reportPageStatus(VideoPlayable videoPlayable , String mScrollDir) {
        if (CommonUtils.isEmpty(videoPlayable)) {
            return;
        }

        if (videoPlayable instanceof RingVideoPageView) {
            RingVideoPageView ringVideoPageView = (RingVideoPageView) videoPlayable;
            // Effective play time is cast to int, so fractional parts are dropped.
            getPresenter().reportVideoPlay(ringVideoPageView.getRingVideoEntity(),
                    mScrollDir ,ringVideoPageView.getRoundTimes(),
                    ringVideoPageView.isLiked(), ringVideoPageView.getDuration(),
                    (int) ringVideoPageView.getEffectivePlayTime(),
                    ringVideoPageView.getSetRingState());
        }
    }

    @Override
    public void onTabReselected(int position) {
        super.onTabReselected(position);
        // Only the position value 1000 triggers a refresh; other reselections do only the
        // base-class work.
        if (position == 1000) {
            getPresenter().refreshWithType(ringId, false, 1);
        }
    }

    public void setRingtone(RingVideoEntity ringVideoEntity) {
        if (CommonUtils.isEmpty(ringVideoEntity)) {
            return;
        }

        // Skips with a toast when the entity's mp4 path equals the path saved under
        // "sp_video_key".
        if (getPresenter().toMp4Path(ringVideoEntity).equals(CacheHelper.get("sp_video_key", ""))) {
            ToastUtils.show("已设置过的视频铃声");
            return;
        }

        // The dialog path is taken when there is no cloud config or its ad-coin flag is set, and
        // DailyFlagStore reports the id as stale; otherwise the ringtone is set directly.
        if ((CommonUtils.isEmpty(CloudControlManager.getCloudControlConfig()) || CloudControlManager.getCloudControlConfig().getSetRingAdCoinStatus()) && DailyFlagStore.isStale(ringVideoEntity.getId())) {
            getPresenter().showSetRingDialog(ringVideoEntity);
        } else {
            getPresenter().setRingtone(ringVideoEntity);
        }
    }

    //拖拽开始

    @Override
    public void onCaptured(DouYinViewDragLayout dragLayout) {
        // Drag callbacks act only on the selected page and only when it is a ring video page.
        RingVideoPageView videoPageView = getRingPageView(currentPosition);

        if (videoPageView != null) {
            videoPageView.hideVideoInfo();
        }
    }
    //拖拽重置

    @Override
    public void onReset(DouYinViewDragLayout dragLayout) {
        RingVideoPageView videoPageView = getRingPageView(currentPosition);
        if (videoPageView != null) {
            videoPageView.showVideoInfo();
        }
    }

    @Override
    public void onReleased(DouYinViewDragLayout dragLayout) {
        RingVideoPageView videoPageView = getRingPageView(currentPosition);
        if (videoPageView != null) {
            videoPageView.resetToCover();
        }
    }

    //拖拽消失

    @Override
    public void onDismissing(DouYinViewDragLayout dragLayout) {
        // Once dismissing, the drag layout is hidden and cannot be dragged again.
        dragLayout.setVisibility(View.GONE);
        dragLayout.setCanDrag(false);
    }

    public void refreshRings(String failMsg, boolean isRefresh, boolean isFirst) {
        // A failed refresh clears data and paging before the load-finished handling, so the list
        // restarts at the first page.
        if (isRefresh) {
            // Clearing is followed right away by notifyDataSetChanged, so the adapter never holds
            // positions past the emptied list; ringIds is cleared too so the next batch is not
            // seen as duplicates.
            entities.clear();
            ringIds.clear();
            adapter.notifyDataSetChanged();
            recyclerView.scrollToPosition(0);
            getPresenter().resetPaging();
        }

        // Always called, so the refresh or load-more spinner is finished even when a refresh reset
        // the list.
        onLoadFinished(failMsg, isRefresh, isFirst);
    }


    public void updateEntities(List<RingVideoEntity> ringVideoEntities, boolean isRefresh) {

        // An empty or null batch returns at once: the adapter is not notified and firstLoad stays
        // true.
        if (ringVideoEntities == null || ringVideoEntities.size() <= 0) {
            return;
        }
        // A refresh replaces all entities and rebuilds ringIds but leaves ringIndex running, so idx
        // values keep growing across refreshes.
        if (isRefresh) {
            // For example, with ringIndex at 12, a refresh of three items gives them idx 13, 14
            // and 15.
            entities.clear();
            entities.addAll(ringVideoEntities);
            ringIds.clear();
            for (RingVideoEntity item : ringVideoEntities) {
                ringIndex += 1;
                item.setIdx(ringIndex);
                ringIds.add(item.getId());
            }
            recyclerView.scrollToPosition(0);

            if (currentPage != null) {
                // Posted so selectPage runs after the recycler has laid out the new data; it only
                // runs when a page was already current.
                recyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        layoutManager.selectPage(0);
                    }
                });

                // If playback is blocked, the new first page is paused right away.
                if (UserManager.getInstance().isPlaybackBlocked()) {
                    onFragmentPause();
                }
            }
        } else {
            List<RingVideoEntity> duplicates = new ArrayList<>();
            // For example, with ringIds {A, B} and a batch A, C, D: A is dropped, and C and D get
            // the next two idx values. Only ids already stored before this batch are compared.
            for (int i = 0; i < ringVideoEntities.size(); i++) {
                RingVideoEntity item = ringVideoEntities.get(i);
                if (ringIds.contains(item.getId())) {
                    duplicates.add(item);
                } else {
                    ringIndex += 1;
                    item.setIdx(ringIndex);
                }
            }

            // This changes the caller's list in place before it is appended to entities.
            ringVideoEntities.removeAll(duplicates);

            for (RingVideoEntity temp : ringVideoEntities) {
                ringIds.add(temp.getId());
            }

            entities.addAll(ringVideoEntities);
        }

        // One notification covers both the refresh and the append paths.
        adapter.notifyDataSetChanged();

        if (firstLoad) {
            // On the first data, page 0 is selected after layout. Playback is nudged now, and
            // firstLoad is cleared so later pulls send false.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.selectPage(0);
                }
            });
            resumeCurrentPlayback();
            firstLoad = false;
        }
    }

    @Override
    protected void onAppEvent(Observable observable, Object data) {
        if (data instanceof AppEvent) {
            AppEvent appEvent = (AppEvent) data;
            // Each event code maps to one reaction; resume and pause are gated by isPageReady so
            // they do not run before the page is set up.
            switch (appEvent.getCode()) {
                case 44:
                    if (isPageReady()) {
                        onFragmentResume();
                    }
                    break;
                case 43:
                    if (isPageReady()) {
                        onFragmentPause();
                    }
                    break;
                case 8:
                    RingVideoPageView ringVideoPageView = getRingPageView(currentPosition);
                    if (ringVideoPageView != null) {
                        ringVideoPageView.restartIfError();
                    }
                    break;
                case 35:
                    // Ignored while the ring video activity is in front.
                    if (ActivityTracker.getCurrentActivity() instanceof RingVideoActivity) {
                        return;
                    }

                    Object rawData = appEvent.getData();
                    if (rawData instanceof RingVideoEntity) {
                        RingVideoEntity ringVideoEntity = (RingVideoEntity) rawData;
                        // The ringtone is set here only when ensureLogin returns false.
                        if (!getPresenter().ensureLogin(ringVideoEntity)) {
                            setRingtone(ringVideoEntity);
                        }
                    }

                    break;
                case 7:
                    // With network type 0, only a network-error toast is shown.
                    if (NetworkUtils.getNetworkType(activity) == 0) {
                        ToastUtils.show(R.string.common_net_error);
                        return;
                    }

                    resumeCurrentPlayback();
                    break;
                case 41:
                    // Refreshes only while the fragment is visible to the user.
                    if (getUserVisibleHint()) {
                        getPresenter().refreshWithType(ringId, true, 1);
                    }
                    break;
            }
        }
    }

    @Override
    public void onPageVisible(boolean isFirstInit) {
        super.onPageVisible(isFirstInit);
        //如果app没在前台不需要播放
        if (ActivityTracker.isAppForeground()) {
            onFragmentResume();
        }
        try {

            RingVideoEntity curMusic = null;
            // If currentPosition is out of range the exception is swallowed and onResume is
            // skipped.
            if (!CommonUtils.isEmpty(entities)){
                curMusic = entities.get(currentPosition);
            }

            // Passes null when entities is empty.
            RingtoneManager.getInstance().setRing(getActivity(), curMusic);

            getPresenter().onResume();
        } catch (Exception e) {
        }


    }

    /**
     * Always sends true as the refresh flag with the caller's type.
     */
    public void refreshWithType(@RingVideoFragmentPresenter.RefreshType int refreshType) {
        getPresenter().refreshWithType(ringId, true, refreshType);
    }

    public void openLink(String title, String link) {
        // Empty links are ignored.
        if (CommonUtils.isEmpty(link)) {
            return;
        }

        ActivityNavigator.openWebNewsWithTitle(getContext(), title, link);
    }

    /**
     * Parameter order here is (isRefresh, isFirst), as in refreshRings; the presenter passes its
     * flags to both in this order.
     */
    public void onLoadFinished(String failMsg, boolean isRefresh, boolean isFirst) {
        // Nothing happens while the host context is finishing, including finishing the spinner.
        if (ActivityUtils.isFinishing(getContext())) {
            return;
        }

        if (!CommonUtils.isEmpty(failMsg)) {
            // Only connection failures are toasted, reworded by current connectivity; other
            // failure messages produce no toast.
            if (failMsg.contains("Failed to connect to")) {
                if (NetworkUtils.isConnected(AppContext.getContext())) {
                    failMsg = "网络不佳，请重试";
                } else {
                    failMsg = "网络未连接，请连接后重试";
                }
                ToastUtils.show(failMsg);
            }
        } else {
            // A successful refresh other than the first shows the recommendation toast.
            if (isRefresh && !isFirst) {
                failMsg = "为您推荐10条最新视频";
                ToastUtils.show(failMsg);
            }
        }
        // isRefresh selects which spinner ends, so it must match the action that started the load.
        if (isRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    /**
     * 处理按键：返回键交给当前页，音量键调节音量
     */
    public boolean onKeyDown(int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RingVideoPageView ringVideoPageView = getRingPageView(currentPosition);
            // Back is consumed only when a ring page is selected and its VAST ad pause reports
            // true; volume keys are always consumed.
            return ringVideoPageView != null && ringVideoPageView.pauseVastAd();
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUp();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeDown();
            return true;
        }
        return false;
    }

    public void updateProgress(int progress) {
        // A local copy is taken because dismissProgressDialog sets the field to null; progress is
        // shown out of 100.
        SetRingProgressDialog dialog = progressDialog;
        if (dialog != null) {
            dialog.updateProgress(100, progress);
        }
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();

        long rightTimestamp = CacheHelper.get("sp_ring_time_key", 0L);
        // Type 1 applies when the saved time is over an hour (3,600,000 ms) away from now,
        // otherwise type 2. With nothing saved the default 0 gives a huge gap, so type 1. abs also
        // covers a clock set earlier.
        int refreshType = Math.abs(System.currentTimeMillis() - rightTimestamp) > 1000 * 60 * 60 ? 1 : 2;
        refreshWithType(refreshType);
    }

    public void parseArguments() {
        // Builds an entity with url "-1". remove depends on RingVideoEntity.equals, so whether an
        // earlier copy is dropped before adding it at the end is decided by that method.
        RingVideoEntity entity = new RingVideoEntity();
        entity.setUrl("-1");
        entities.remove(entity);
        entities.add(entity);
        adapter.notifyDataSetChanged();

        if (firstLoad) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    layoutManager.selectPage(0);
                }
            });
            resumeCurrentPlayback();
            firstLoad = false;
        }
    }

    /**
     * Created on demand by showProgressDialog and nulled on every dismiss, so each show after a
     * dismiss builds a new dialog.
     */
    SetRingProgressDialog progressDialog;

    public void showProgressDialog(){

        if (progressDialog == null){
            progressDialog = new SetRingProgressDialog(getActivity());
        }
        if (!progressDialog.isShowing()){
            progressDialog.show();
        }

        // The event is reported on every call, even when the dialog was already showing.
        ActiveEventReporter.reportWithType(ActiveEvent.CALLBACK_SETTING_TOAST_SUCCESS,null,101L);
    }

    public void onSetRingSuccess() {
        dismissProgressDialog();

        // Marks the ring as set on the current page only when it is a ring video page.
        if (currentPage instanceof RingVideoPageView){
            ((RingVideoPageView) currentPage).markRingSet();
        }

        ActiveEventReporter.reportWithType(ActiveEvent.CALLBACK_SETTING_RING_SUCCESS,null,101L);

        ToastUtils.show("设置视频铃声成功");
    }

    public void onSetRingFailed() {
        dismissProgressDialog();

        ToastUtils.show("设置视频铃声失败");
    }

    @Override
    public void onDestroy() {
        // Only the current page is released; observer removal pairs with the registration in
        // setUpViews.
        VideoPlayable playable = getPageAt(currentPosition);
        if (playable != null) {
            playable.release();
        }
        AppEventObservable.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    public synchronized void dismissProgressDialog() {
        // The dialog is dismissed only when it is showing and its context is not finishing, but
        // the field is cleared in every case.
        if (progressDialog != null && progressDialog.isShowing() && !ActivityUtils.isFinishing(progressDialog.getContext())) {
            progressDialog.dismiss();
        }

        progressDialog = null;
    }

    private void applyHeaderPadding(MusicRefreshHeader header) {
        int headerPadding = header.getPaddingTop();
        FragmentActivity activity = getActivity();
        // Adds 40dp of header padding when the ring tab is selected, and the status bar height on
        // API 19+ where content draws under it.
        if ((activity instanceof MainActivity) && ((MainActivity) activity).isRingTabSelected()) {
            headerPadding += getResources().getDimensionPixelOffset(R.dimen.dp_40);
        }
        if (Build.VERSION.SDK_INT >= 19) {
            headerPadding += StatusBarUtil.getStatusBarHeight(getActivity());
        }
        // Only the top padding changes; the other three are kept.
        header.setPadding(header.getPaddingLeft(), headerPadding, header.getPaddingRight(), header.getPaddingBottom());
    }

    private void bindBanner(BannerControlView bannerControlView, BannerControl.Location pageLocation, Map<BannerControl.Location, BannerConfig> bannerConfigs) {
        BannerControl.INSTANCE.showBanner(getContext(), bannerControlView, pageLocation, bannerConfigs, null);
    }

    /**
     * Returns null when the view is missing, of another type, or the adapter throws; the exception
     * is only logged.
     */
    private RingVideoPageView getRingPageView(int position) {
        View view = null;
        RingVideoPageView pageView = null;
        try {
            view = adapter.getItemViewAt(position);
            if (view instanceof RingVideoPageView) {
                pageView = (RingVideoPageView) view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageView;
    }

    private VideoPlayable getPageAt(int position) {
        View view = null;
        VideoPlayable playable = null;
        try {
            view = adapter.getItemViewAt(position);
            if (view instanceof VideoPlayable) {
                playable = (VideoPlayable) view;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return playable;
    }

    private void setVolume(int volume) {
        if (!CommonUtils.isEmpty(audioManager)) {
            // FLAG_PLAY_SOUND makes the system play its feedback tone with each change.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_PLAY_SOUND);
        }
    }


    private void notifyPageSelected(int position) {
        // Sends event 10 with the position only when the position is an index inside
        // cachedEntities.
        if (position <= cachedEntities.size() - 1) {
            AppEventObservable.getInstance().notifyEventWithData(10, position);
        }
    }

    public View getLoadContainer() {
        return loadContainer;
    }

    public LoadHintConfig getLoadHintHelper() {
        return loadHintHelper;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Visibility changes before the views exist are ignored; setUpViews sets the flag.
        if(!initialized) return;

        if (isVisibleToUser) {
            // Always passes true as isFirstInit.
            onPageVisible(true);
        } else {
            onPageInvisible();
        }
    }

    public void replayCurrent() {
        // Reports the current page's stats with the last scroll direction, without changing pages.
        reportPageStatus(currentPage , scrollDirection);
    }
}
