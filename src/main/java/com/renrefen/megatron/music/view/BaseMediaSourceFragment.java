/*
 * Base list screen for music items: it loads pages of MusicMediaSource through the presenter into
 * a MusicMediaSourceAdapter inside a SmartRefreshLayout, and keeps the rows in step with a shared
 * player. Taps and next/previous requests record a pending selection and ask MusicCategoryFragment
 * to play it. Player broadcasts and AppEventBus events then update the playing row, its progress
 * and the notification. Both inputs are honoured only while MusicControl.session carries this
 * fragment's tag and source type, which onItemChildClick and onPageVisible set. Subclasses supply
 * the theme string, the player panel, the source type and optionally a tag.
 */
package com.renrefen.megatron.music.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelraria.lib.common.util.StringConvertUtils;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.Attribute;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.GameLog;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.bean.StageTask;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.music.adapter.MusicMediaSourceAdapter;
import com.renrefen.megatron.music.control.MusicControl;
import com.renrefen.megatron.music.control.MusicNotifier;
import com.renrefen.megatron.music.control.player.MusicPlayer;
import com.renrefen.megatron.music.presenter.BaseMediaSourcePresenter;
import com.renrefen.megatron.my.view.LikeMusicSourceFragment;
import com.renrefen.megatron.report.ReportHelper;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.search.view.SearchMediaSourceFragment;
import com.renrefen.megatron.utils.DailyFlagStore;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.base.activity_fragment.BaseFragment;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.smartrefresh.layout.SmartRefreshLayout;
import com.pelraria.business.smartrefresh.layout.api.RefreshLayout;
import com.pelraria.lib.common.util.ClickFilter;
import com.pelraria.lib.common.util.NetworkUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 媒体界面基类
 */
public abstract class BaseMediaSourceFragment<ME extends BaseActivity, P extends BaseMediaSourcePresenter> extends BaseFragment<ME, P> implements BaseQuickAdapter.OnItemChildClickListener, MusicMediaSourceAdapter.SourceBindListener, Observer {

    /**
     * Shared empty list that appendSources substitutes for a null batch.
     */
    private static final List<MusicMediaSource> EMPTY_SOURCE_LIST = new ArrayList<>();
    /**
     * Argument key whose non-empty string value replaces sourceTypeId in readArguments.
     */
    public static final String KEY_ONE_LEV_URL = "key_one_lev_url";
    /**
     * Argument key for autoPlay; when arguments exist but lack this key, readArguments sets
     * autoPlay to false.
     */
    public static final String KEY_AUTO_PLAY = "key_auto_play";
    /**
     * Default page size for refresh and load-more requests, and the divisor in the load-more
     * fallback page number.
     */
    public static final int PAGE_SIZE = 20;
    public SmartRefreshLayout refreshLayout;
    protected RecyclerView playList;
    protected MusicMediaSourceAdapter mediaSourceAdapter;
    protected StageTask stageTask;
    /**
     * playingSource and playingPosition describe the row the player currently reflects.
     * selectedSource and selectedPosition hold a pending choice made by playItemAt or playNeighbor
     * until updatePlayState consumes it and clearPlayingSelection resets it.
     */
    private MusicMediaSource playingSource;
    private MusicMediaSource selectedSource;

    /**
     * -1 means no row; refreshPlayingItem, onRefresh and setUserVisibleHint check for a
     * non-negative value before touching the row.
     */
    private int playingPosition = -1;
    private int selectedPosition = -1;

    /**
     * Kept unless the arguments or setSourceId supply another id; getSourceId exposes it.
     */
    private String sourceTypeId = "10004";

    /**
     * Starts true, but readArguments overwrites it whenever arguments exist. appendSources plays
     * the first item of the first non-empty batch and then clears the flag, so auto-play happens
     * at most once.
     */
    private boolean autoPlay = true;

    /**
     * Set on a play tap to whether the previous source was playing; onPageInvisible clears it.
     */
    private boolean resumePending;
    /**
     * Created lazily by ensurePlayPanel from the subclass's tryLazyLoad.
     */
    private MusicPlayer playPanel;

    /**
     * Short-play attributes queued by reportPlayDuration and sent with every report until a
     * non-short report succeeds. CopyOnWriteArrayList lets the report callback clear the list
     * without disturbing an iteration in progress.
     */
    private List<Attribute> reportAttributes = new CopyOnWriteArrayList<>();
    /**
     * 忽略下一次播放状态变更
     */
    private boolean ignoreNextStateChange = false;

    /**
     * Registered in onCreate and unregistered in onDestroy. Broadcasts are dropped unless the
     * session's source type and tag match this fragment, so only the list that owns the session
     * reacts.
     */
    private BroadcastReceiver playStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (getMediaSourceType() != MusicControl.session.getSourceType()) return;
            if (!StringConvertUtils.isSameText(getFragmentTag(), MusicControl.session.getTag())) {
                return;
            }
            if (CommonUtils.isNull(intent)) return;
            String action = intent.getAction();
            if (action == null) return;
            switch (action) {
                case "com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE":
                case "com.renrefen.megatron.ACTION_MEDIA_PLAY_NEXT":
                case "com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS":
                    // All three actions carry the source under this key, so it is checked once
                    // here, before the inner switch dispatches.
                    Parcelable parcelable = intent.getParcelableExtra("key_media_play_source");
                    if (!(parcelable instanceof MusicMediaSource)) {
                        /** 播放状态变化、切换下一首、播放进度变化都需要用到这个参数，参数不存在或类型不对则不执行后续 */
                        return;
                    }
                    MusicMediaSource neighborPlaySource = (MusicMediaSource) parcelable;
                    // Only when the session belongs to a CATEGORY list is the raw intent
                    // re-published on AppEventBus with code 1005, after the type and tag checks
                    // above.
                    if (MediaSource.CATEGORY == MusicControl.session.getSourceType()) {
                        AppEventBus.getInstance().notifyEventWithData(1005, intent);
                    }
                    switch (action) {
                        case "com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE": // 处理播放状态变更

                            // The flag is set by event 1006 in update.
                            if (!ignoreNextStateChange) {
                                /** 如果忽略下次状态变更的，这次就不发送通知，忽略一次后恢复原来的设置 */
                                MusicNotifier.postNotification(getContext(), neighborPlaySource, neighborPlaySource.isPlaying());
                            }
                            ignoreNextStateChange = false;
                            // The row update still runs when the notification is suppressed.
                            updatePlayState(intent, neighborPlaySource);
                            break;
                        case "com.renrefen.megatron.ACTION_MEDIA_PLAY_NEXT": // 处理切换下一首
                            // A next broadcast is treated as automatic (fromUser false), so in
                            // repeat-one mode playNeighbor replays the same row.
                            playNeighbor(neighborPlaySource, true, false);
                            break;
                        case "com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS":
                            // updateProgress ignores the broadcast unless its source id matches
                            // playingSource.
                            updateProgress(intent, neighborPlaySource);
                            break;
                    }
                    break;
            }
        }
    };

    /**
     * 从事件中获得媒体资源
     *
     * @param appEvent 事件
     */
    private MusicMediaSource getSourceFromEvent(AppEvent appEvent) {
        // Returns the event's source only when a source is playing, the session belongs to this
        // fragment, and the event data is a MusicMediaSource with the same id as playingSource.
        // Otherwise it returns null, which update treats as a reason to ignore the event.
        if (CommonUtils.isNull(appEvent)) return null;
        if (CommonUtils.isNull(playingSource) || !StringConvertUtils.isSameText(
                getFragmentTag(), MusicControl.session.getTag()) || getMediaSourceType() != MusicControl.session.getSourceType()) {
            return null;
        }
        Object object = appEvent.getData();
        if (!(object instanceof MusicMediaSource)) return null;
        if (!StringConvertUtils.isSameText(playingSource.getId(), ((MusicMediaSource) object).getId())) return null;
        return (MusicMediaSource) object;
    }

    private void setRingAtPosition(int position) {
        // The click is reported before any check, so taps on a missing item or by a logged-out
        // user are still counted.
        ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_SET_RING_CLICK, null);
        MusicMediaSource mediaSource = mediaSourceAdapter.getItem(position);
        if (CommonUtils.isNull(mediaSource)) return;
        // Logged-out users are sent to login and the tap is otherwise dropped; they must tap again
        // afterwards.
        if (!AccountManager.getInstance(getContext()).isLogin()) {
            ActivityNavigator.openLoginActivity(getActivity());
            return;
        }
        CloudControlConfig cloudControlConfig = CloudControlManager.getCloudControlConfig();
        // With no cloud config the ad path is allowed by default. The ad is shown only when
        // DailyFlagStore.isStale also returns true for this item id; otherwise the ring is
        // downloaded directly.
        if ((CommonUtils.isNull(cloudControlConfig) || cloudControlConfig.getSetRingAdCoinStatus())
                && DailyFlagStore.isStale(mediaSource.getId(), false)) {
            getPresenter().showSetRingAd(mediaSource, position);
        } else {
            getPresenter().downloadMusic(mediaSource, position);
        }
    }

    /**
     * 根据广播中的播放状态更新列表项的状态
     *
     * @param intent      播放器的广播
     * @param neighborPlaySource intent携带的媒体资源
     */
    private void updatePlayState(Intent intent, MusicMediaSource neighborPlaySource) {
        // Acts only while a selection is pending from playItemAt or playNeighbor. Every branch
        // ends with clearPlayingSelection, so a later broadcast with no new selection stops here.
        if (CommonUtils.isAnyEmpty(selectedSource, intent,   neighborPlaySource)) {
            return;
        }
        // The broadcast's play flag is applied to the selected source, not to neighborPlaySource,
        // so the list's own item object carries the state.
        boolean isPlaying = intent.getBooleanExtra("key_media_play_state", false);
        selectedSource.setPlaying(isPlaying);
        // There are three cases: nothing has played yet; the broadcast is about the current
        // playingSource, where the position is kept and only the object is refreshed; or a
        // different source started, where the old row is marked stopped before playingSource and
        // playingPosition move to the selection. Example: row 2 is playing, the user taps row 5,
        // and a broadcast for row 5's source arrives. Row 2 is set not playing and redrawn, then
        // row 5 becomes the playing row.
        if (CommonUtils.isNull(playingSource)) {
            // 第一次播放
            playingSource = selectedSource;
            playingPosition = selectedPosition;

            LogUtils.print("页面第一次播放");

            // refreshPlayStateAt returns false when it cannot update the row in place, and the
            // notifyItemChanged fallback then rebinds the row. The same pattern recurs for the
            // adapter's other partial updates.
            if (!mediaSourceAdapter.refreshPlayStateAt(playingPosition, playingSource)) {
                mediaSourceAdapter.notifyItemChanged(playingPosition);
            }
            clearPlayingSelection();
        } else if (StringConvertUtils.isEqual(playingSource.getId(), neighborPlaySource.getId())) {
            playingSource = selectedSource;
            if (!mediaSourceAdapter.refreshPlayStateAt(playingPosition, playingSource)) {
                mediaSourceAdapter.notifyItemChanged(playingPosition);
            }
            clearPlayingSelection();
        } else {
            playingSource.setPlaying(false);
            if (!mediaSourceAdapter.refreshPlayStateAt(playingPosition, playingSource)) {
                mediaSourceAdapter.notifyItemChanged(playingPosition);
            }
            playingSource = selectedSource;
            playingPosition = selectedPosition;
            if (!mediaSourceAdapter.refreshPlayStateAt(playingPosition, playingSource)) {
                mediaSourceAdapter.notifyItemChanged(playingPosition);
            }
            clearPlayingSelection();
        }
    }

    /**
     * 执行指定位置的播放
     *
     * @param adapter  数据适配器
     * @param position 位置
     * @param fromUser 是否由用户操作触发
     */
    private void playItemAt(BaseQuickAdapter adapter, int position, boolean fromUser) {
        // Null adapters, negative positions and non-source items leave the selection untouched. A
        // negative position arrives from update's 1003 case when nothing has played.
        if (CommonUtils.isNull(adapter)) return;
        if (position < 0) return;
        Object object = adapter.getItem(position);
        if (!(object instanceof MusicMediaSource)) return;
        // The selection is recorded before the category fragment is asked to play, because
        // updatePlayState reads it when a state-change broadcast arrives.
        selectedSource = (MusicMediaSource) object;
        selectedPosition = position;
        // The previous source's play duration is reported before the new play request goes out.
        syncSourceToCategory(selectedSource);
        notifyCategoryFragment(selectedSource, fromUser);
    }

    /**
     * 切换媒体资源时，上报其他页面之前播放的媒体资源的播放时长
     *
     * @param neighborPlaySource 即将播放的媒体资源
     */
    private void syncSourceToCategory(MusicMediaSource neighborPlaySource) {
        // Looks for another list by its class-name tag, checking category, then search, then like;
        // only the first one found is consulted.
        FragmentActivity activity = getActivity();
        if (CommonUtils.isNull(activity)) return;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (CommonUtils.isNull(fragmentManager)) return;
        MusicMediaSource currentSource = null;
        if (fragmentManager.findFragmentByTag(MusicCategoryFragment.class.getName()) instanceof MusicCategoryFragment) {
            MusicCategoryFragment categoryFragment = (MusicCategoryFragment) fragmentManager.findFragmentByTag(MusicCategoryFragment.class.getName());
            currentSource = categoryFragment.getCurrentMediaSource();
        } else if (fragmentManager.findFragmentByTag(SearchMediaSourceFragment.class.getName()) instanceof SearchMediaSourceFragment) {
            SearchMediaSourceFragment searchFragment = (SearchMediaSourceFragment) fragmentManager.findFragmentByTag(SearchMediaSourceFragment.class.getName());
            currentSource = searchFragment.getCurrentSource();
        } else if (fragmentManager.findFragmentByTag(LikeMusicSourceFragment.class.getName()) instanceof LikeMusicSourceFragment) {
            LikeMusicSourceFragment likeFragment = (LikeMusicSourceFragment) fragmentManager.findFragmentByTag(LikeMusicSourceFragment.class.getName());
            currentSource = likeFragment.readArguments();
        }
        if (CommonUtils.isNull(currentSource)) return;

        // Reports the duration only when the new source differs from that fragment's current one,
        // or is null, so replaying the same item is not reported as a switch.
        if (CommonUtils.isNull(neighborPlaySource) || !StringConvertUtils.isSameText(currentSource.getId(), neighborPlaySource.getId())) {
            //上报播放时长
            reportPlayDuration(currentSource);
        }
    }

    /**
     * A null task is ignored and the existing one kept; a non-null task is stored and then applied
     * to every loaded item.
     */
    public void setStageTask(StageTask stageTask) {
        if (CommonUtils.isNull(stageTask)) return;
        this.stageTask = stageTask;
        if (mediaSourceAdapter != null && mediaSourceAdapter.getItemCount() > 0) {
            int count = mediaSourceAdapter.getItemCount();
            for (int i = 0; i < count; i++) {
                applyStageTask(mediaSourceAdapter.getItem(i));
            }
        }
    }

    /**
     * 将任务列表应用至页面
     *
     * @param stageTasks 任务列表
     */
    public void applyStageTasks(List<? extends StageTask> stageTasks) {
        // Nothing happens for an empty list or once the activity is unavailable.
        if (CommonUtils.isCollectionEmpty(stageTasks) || isActivityUnavailable()) return;
        for (StageTask stageTask : stageTasks) {
            if (CommonUtils.isNull(stageTask))
                return;
            // Only a task with this id and this child description is stored. If several match,
            // each call to setStageTask replaces the previous one, so the last match wins.
            if ("200000850".equals(stageTask.getId())) {
                if ("设置铃声".equals(stageTask.getChildTaskDec())) {
                    setStageTask(stageTask);
                }
            }
        }
    }

    private void applyStageTask(MusicMediaSource mediaSource) {
        if (CommonUtils.isAnyEmpty(stageTask, mediaSource)) {
            return;
        }
    }

    /**
     * 读取页面参数
     */
    private void readArguments() {
        // Runs from onAttach, so the values are in place before the view is built and before the
        // first batch reaches appendSources.
        Bundle arguments = getArguments();
        if (CommonUtils.isNull(arguments))
            return;
        // The default false here differs from the field's initial true: a fragment created with
        // arguments auto-plays only if it asks to.
        autoPlay = arguments.getBoolean(KEY_AUTO_PLAY, false);
        String sourceId = arguments.getString(KEY_ONE_LEV_URL);
        // An empty or missing id keeps the current sourceTypeId.
        if (!CommonUtils.isStringEmpty(sourceId)) {
            sourceTypeId = sourceId;
        }
    }

    /**
     * 获取最后一个媒体资源的标示
     */
    private String getLastSourceKey() {
        // Key of the last loaded item, sent with refresh and load-more requests; an empty list or
        // a null last item yields an empty string.
        List<MusicMediaSource> mediaSources = mediaSourceAdapter.getData();
        if (CommonUtils.isCollectionEmpty(mediaSources))
            return "";
        MusicMediaSource lastMusicMediaSource = mediaSources.get(mediaSources.size() - 1);
        if (CommonUtils.isNull(lastMusicMediaSource)) return "";
        return lastMusicMediaSource.getKey();
    }

    /**
     * Ends a pending selection; -1 matches the fields' initial value.
     */
    private void clearPlayingSelection() {
        selectedSource = null;
        selectedPosition = -1;
    }

    private void ensurePlayPanel() {
        // tryLazyLoad is called on each access until it returns a non-null panel, after which that
        // panel is reused.
        if (!CommonUtils.isNull(playPanel)) return;
        playPanel = tryLazyLoad();
    }

    private void refreshPlayingItem() {
        // Redraws the current row; nothing happens before the first play.
        if (CommonUtils.isAnyEmpty(playingSource, mediaSourceAdapter)) return;
        if (playingPosition < 0) return;
        try {
            if (!mediaSourceAdapter.refreshPlayStateAt(playingPosition, playingSource)) {
                mediaSourceAdapter.notifyItemChanged(playingPosition);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 将播放进度同步到列表
     *
     * @param intent       播放器的广播
     * @param playingSource intent携带的媒体资源
     */
    private void updateProgress(Intent intent, MusicMediaSource playingSource) {
        // Both extras must be present; if either is missing, the method logs and drops the
        // broadcast rather than reading the zero defaults.
        if (CommonUtils.isAnyEmpty(intent,   playingSource) || !intent.hasExtra("key_media_play_duration_max") || !intent.hasExtra("key_media_play_duration_progress")) {
            LogUtils.print("updateProgress: illegal exception!");
            return;
        }
        // The parameter shadows the field: progress is applied to this.playingSource, and only
        // when the broadcast is about the same id.
        if (!CommonUtils.isNull(this.playingSource) && StringConvertUtils.isEqual(this.playingSource.getId(), playingSource.getId())) {

            int max = intent.getIntExtra("key_media_play_duration_max", 0);
            // A non-positive maximum is rejected, so the progress bar never gets a zero or
            // negative max.
            if (max <= 0) {
                LogUtils.print("updateProgress: max = " + max);
                return;
            }
            int duration = intent.getIntExtra("key_media_play_duration_progress", 0);
            // The values are stored on the item as well, so they persist on it beyond this view
            // update.
            this.playingSource.setMaxDuration(max);
            this.playingSource.setCurrentDuration(duration);
            // getViewByPosition gives null when the playing row has no bound view, for example
            // after it is scrolled off. The else branch then asks for a rebind instead of writing
            // to the views directly.
            TextView playProgress = (TextView) mediaSourceAdapter.getViewByPosition(playList, this.playingPosition, R.id.tv_play_progress);
            ProgressBar progressBar = (ProgressBar) mediaSourceAdapter.getViewByPosition(playList, this.playingPosition, R.id.music_source_play_progress);
            if (!CommonUtils.isNull(playProgress) && !CommonUtils.isNull(progressBar)) {
                playProgress.setText(mediaSourceAdapter.formatDuration(duration));
                progressBar.setMax(max);
                progressBar.setProgress(duration);
                mediaSourceAdapter.updateColorRingAt(this.playingPosition, this.playingSource);
            } else {
                mediaSourceAdapter.notifyItemChanged(playingPosition);
            }
        }
    }

    /**
     * 视图初始化
     */
    @Override
    public void initViews() {
        // Over-scroll effects are off but over-scroll drag stays on, and refresh works even when
        // the list does not fill the screen.
        refreshLayout = (SmartRefreshLayout) findView(R.id.smart_refresh_layout);
        refreshLayout.setInterpolator(new DecelerateInterpolator());
        refreshLayout.setEnableOverScroll(false);
        refreshLayout.setEnableScrollWhenNotFull(true);
        refreshLayout.setEnableOverScrollDrag(true);
        refreshLayout.setEnableClickOnLoadFailed(true);
        playList = (RecyclerView) findView(R.id.music_play_list);
        // Only one off-screen row view is cached.
        playList.setItemViewCacheSize(1);
        playList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        mediaSourceAdapter = new MusicMediaSourceAdapter();
        mediaSourceAdapter.bindToRecyclerView(playList);
        playList.setAdapter(mediaSourceAdapter);

    }

    @Override
    public void initListeners() {
        // Search results passed in under this key are shown at once, with like counts hidden; an
        // empty or missing list leaves the adapter empty for the normal load.
        Bundle arguments = getArguments();
        if (arguments != null) {
            ArrayList<MusicMediaSource> musicMediaSources = arguments.getParcelableArrayList("key_search_list");
            if (!CommonUtils.isCollectionEmpty(musicMediaSources)) {
                mediaSourceAdapter.setShowLikeCount(false);
                mediaSourceAdapter.a(musicMediaSources);
            }
        }
    }

    @Override
    public void initData() {
        // The fragment itself handles row child clicks and the adapter's bind callbacks.
        mediaSourceAdapter.setOnItemChildClickListener(this);
        mediaSourceAdapter.setListener(this);
        refreshLayout.setListener(new com.pelraria.business.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getLastSourceKey();
                // Refresh asks for page 1 with the last item's key and a true flag. Whatever was
                // playing in this list is stopped through the lazily created panel.
                getPresenter().showMessage(applyTheme(), 1, PAGE_SIZE, getLastSourceKey(), true);
                if (playingPosition >= 0) {
                    getPlayPanel().stop();
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Fallback page number from the item count: 40 items with PAGE_SIZE 20 gives 40 /
                // 20 - 1 = 1. When the last item exists, its own page number plus one and its page
                // size are used instead, so a last item from page 2 with size 20 requests page 3.
                int pageNum = mediaSourceAdapter.getItemCount() / PAGE_SIZE - 1;
                int pageSize = PAGE_SIZE;
                int itemCount = mediaSourceAdapter.getItemCount();
                if (itemCount > 0) {
                    MusicMediaSource mediaSource = mediaSourceAdapter.getItem(itemCount - 1);
                    if (mediaSource != null) {
                        pageNum = mediaSource.getPageNum() + 1;
                        pageSize = mediaSource.getPageSize();
                    }
                }
                getPresenter().showMessage(applyTheme(), pageNum, pageSize, getLastSourceKey(), false);
            }

        });

    }

    @Override
    public void onPageInvisible() {
        super.onPageInvisible();
        if (resumePending && !CommonUtils.isNull(playingSource)) {
            resumePending = false;
        }
    }

    /**
     * 开始下载
     */
    public void onStartDownload() {
        LogUtils.print("onStartDownload");
    }

    /**
     * 列表项目子视图事件
     *
     * @param adapter  数据适配器
     * @param view     子视图
     * @param position 位置
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Null inputs, and taps within ClickFilter's minimum interval, are dropped before any
        // action.
        if (CommonUtils.isAnyEmpty(adapter, view)) return;
        if (!ClickFilter.isIntervalPassed()) {
            LogUtils.print("onItemChildClick：点击过快");
            return;
        }
        switch (view.getId()) {
            case R.id.tv_set_ring_eran_gold:
            case R.id.tv_set_ring:
                setRingAtPosition(position);
                break;
            case R.id.music_source_play_hot_zone:
                // Remembers whether something was playing before this tap. The session is claimed
                // for this fragment before playItemAt, so the broadcasts and events that follow
                // pass the filters in the receiver and in update.
                resumePending = !CommonUtils.isNull(playingSource) && playingSource.isPlaying();
                MusicControl.session.setTag(getFragmentTag());
                MusicControl.session.setSourceType(getMediaSourceType());
                playItemAt(adapter, position, true);
                break;
            case R.id.tv_set_color_ring: {
                MusicMediaSource mediaSource = mediaSourceAdapter.getItem(position);
                getPresenter().checkPlayable(view, mediaSource);
            } break;
            case R.id.tv_collection:
                getPresenter().toggleLike(view, mediaSourceAdapter, position);
                break;
        }
    }

    @Override
    public void onSourceBound(@NotNull MusicMediaSource mediaSource) {
        // Adapter bind callback; the bound item goes to the presenter's click report.
        getPresenter().reportMusicClick(mediaSource);
    }

    /**
     * 切换喜欢状态
     *
     * @param musicMediaSource 媒体资源
     * @param position         位置
     */
    public void toggleLike(MusicMediaSource musicMediaSource, int position) {
        // Does nothing when detached, for a null item or for an out-of-range position. Otherwise
        // it flips the like flag locally, rebuilds the notification with the new state, shows a
        // toast and updates the row's like count.
        if (CommonUtils.isNull(mediaSourceAdapter) || isDetached())
            return;
        if (CommonUtils.isNull(musicMediaSource))
            return;
        if (position < 0 || position >= mediaSourceAdapter.getItemCount())
            return;
        musicMediaSource.setLike(!musicMediaSource.isLike());
        MusicNotifier.showNotification(AppContext.getContext(), musicMediaSource, musicMediaSource.isPlaying());
        ToastUtils.showCustom(musicMediaSource.isLike() ? "点赞成功" : "取消成功", 0, true);
        if (!mediaSourceAdapter.updateLikeCountAt(musicMediaSource, position)) {
            mediaSourceAdapter.notifyItemChanged(position);
        }
    }

    /**
     * 通知音乐分类页进行播放
     *
     * @param musicMediaSource 媒体资源
     * @param fromUser         是否为用户操作触发
     */
    protected void notifyCategoryFragment(MusicMediaSource musicMediaSource, boolean fromUser) {
        // If no MusicCategoryFragment is found by its class-name tag, nothing is played; this
        // fragment only records the selection and delegates playback.
        FragmentActivity activity = getActivity();
        if (CommonUtils.isNull(activity)) return;
        // A source that is not playing starts from zero, so the row shows no leftover progress.
        if (!musicMediaSource.isPlaying()) {
            musicMediaSource.setMaxDuration(0);
            musicMediaSource.setCurrentDuration(0);
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (CommonUtils.isNull(manager)) return;
        Fragment fragment = manager.findFragmentByTag(MusicCategoryFragment.class.getName());
        if (!(fragment instanceof MusicCategoryFragment)) return;
        ((MusicCategoryFragment) fragment).playMediaSource(musicMediaSource, fromUser);
    }

    public String getSourceId() {
        return sourceTypeId;
    }

    /**
     * Supplies the first argument of every presenter showMessage request.
     */
    protected abstract
    @NonNull
    String applyTheme();

    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Factory for the player panel, called by ensurePlayPanel until it returns non-null.
     */
    protected abstract MusicPlayer tryLazyLoad();

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        Bundle arguments = getArguments();
        // The first lazy load refreshes automatically unless the arguments carry a non-empty
        // search string.
        if (arguments == null || CommonUtils.isCharSequenceEmpty(arguments.getString("key_search_content"))) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Compared with MusicControl.session's source type to decide whether broadcasts and events
     * belong to this list.
     */
    protected abstract MediaSource getMediaSourceType();

    /**
     * The default tag is null; subclasses can override it to tell apart several lists of the same
     * source type. onPageVisible skips setting an empty tag.
     */
    protected String getFragmentTag() {
        return null;
    }

    /**
     * Kind of list being shown; only CATEGORY lists forward player broadcasts on the event bus.
     */
    public enum MediaSource {
        CATEGORY,//音乐分类
        SEARCH,//搜索
        LIKE//喜欢
    }

    public String getSourceKey() {
        return "";
    }

    public void setSourceId(String sourceId) {
        sourceTypeId = sourceId;
    }

    /**
     * Adds one loaded page, and decides no-more-data before the page is added. Example: with a
     * total of 45, 40 rows already shown and a batch of 5, 45 <= 40 + 5, so loading stops. An
     * empty or null batch sets the flag to false.
     */
    public void appendSources(@Nullable List<MusicMediaSource> musicMediaSources, boolean fromCachedPager) {
        if (musicMediaSources == null) {
            musicMediaSources = EMPTY_SOURCE_LIST;
        }
        boolean finished = (musicMediaSources.size() > 0) && (musicMediaSources.get(musicMediaSources.size() - 1).getTotalNum() <= mediaSourceAdapter.getItemCount() + musicMediaSources.size());
        refreshLayout.setNoMoreData(finished);

        for (MusicMediaSource mediaSource : musicMediaSources) {
            applyStageTask(mediaSource);
        }

        // Cached pages and fresh ones go to different adapter methods, b and a respectively.
        if (fromCachedPager) {
            mediaSourceAdapter.b(musicMediaSources);
        } else {
            mediaSourceAdapter.a((Collection<MusicMediaSource>) musicMediaSources);
        }

        if (musicMediaSources.size() > 0 && autoPlay) {
            // autoPlay：开启自动播放
            playItemAt(mediaSourceAdapter, 0, true);
            autoPlay = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        readArguments();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The receiver and the event-bus observer are registered at create and removed in
        // onDestroy, so they stay active while the page is in the background.
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.renrefen.megatron.ACTION_MEDIA_PLAY_STATE_CHANGE");
        intentFilter.addAction("com.renrefen.megatron.ACTION_MEDIA_PLAY_NEXT");
        intentFilter.addAction("com.renrefen.megatron.ACTION_MEDIA_PLAY_UPDATE_PROGRESS");
        getContext().registerReceiver(playStateReceiver, intentFilter);
        AppEventBus.getInstance().addObserver(this);
    }

    @Override
    public void onPageVisible(boolean firstVisit) {
        super.onPageVisible(firstVisit);
        // Becoming visible claims the shared session: the tag only when it is non-empty, the
        // source type always.
        String fragmentTag = getFragmentTag();
        if (!CommonUtils.isCharSequenceEmpty(fragmentTag)) {
            MusicControl.session.setTag(fragmentTag);
        }
        MusicControl.session.setSourceType(getMediaSourceType());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // An already-built root view is returned as is, so the list keeps its rows when the view
        // is recreated.
        if (rootView != null) return rootView;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void finishLoading(boolean fromAppendOrRefresh, String errorMsg) {
        if (ActivityUtils.isContextInvalid(getContext())) {
            return;
        }
        // Connection failures get a toast that tells poor connectivity apart from none; other
        // errors only end the loading indicator.
        if(!CommonUtils.isCharSequenceEmpty(errorMsg) && errorMsg.contains("Failed to connect to")) {
            ToastUtils.show(NetworkUtils.isNetworkAvailable(AppContext.getContext())
                    ? "网络不佳，请重试" : "网络未连接，请连接后重试");
        }
        // True finishes the pull-to-refresh, false the load-more footer.
        if (fromAppendOrRefresh) {
            refreshLayout.finishRefresh();
        } else {
            refreshLayout.finishLoadMore();
        }
    }

    public boolean onRingDownloaded(MusicMediaSource musicMediaSource, int stageNo, File ringFile) {
        // Returns false, without setting anything, when the source or the file is null; otherwise
        // it hands ring setting to the presenter.
        LogUtils.print("onDownloadRingSuccess: " + (ringFile == null ? false : ringFile.exists()));
        if (CommonUtils.isAnyEmpty(musicMediaSource, ringFile)) return false;
        getPresenter().setRingFromFile(musicMediaSource, stageNo, ringFile);
        return true;
    }

    /**
     * 上报播放时长
     *
     * @param mediaSource 媒体资源
     */
    public void reportPlayDuration(MusicMediaSource mediaSource) {
        if (CommonUtils.isNull(mediaSource)) return;
        // Play time is the current position minus the position at the last pause; without a
        // GameLog it stays 0 and counts as short.
        long playTime = 0L;
        final GameLog gameLog = mediaSource.getGameLog();
        if (!CommonUtils.isNull(gameLog)) {
            gameLog.setTotalPlayTime(mediaSource.getCurrentDuration());
            playTime = mediaSource.getCurrentDuration() - gameLog.getLastPausePlayTime();
        }

        // Example: a current position of 10000 and a last pause of 8500 give 1500, below 3000, so
        // the item is queued. A later report of 5000 sends the queued entries with it and clears
        // them once it succeeds.
        final boolean shortPlay = playTime < 3000L;
        if (shortPlay) {
            // 播放不足3秒的记录先暂存，直到一次非短播放上报成功后才清空
            reportAttributes.add(new Attribute(Integer.valueOf(mediaSource.getPosition()), mediaSource.getId(), ReportHelper.iconFlag(mediaSource), "", playTime));
        }

        // Every report carries the whole queue, and the GameLog is reset in the callback whether
        // or not the report succeeded.
        getPresenter().reportMusicEvent(mediaSource, ReportHelper.buildAttributeString(reportAttributes), new ReportHelper.ReportCallback() {
            @Override
            public void onResult(boolean isSuccess) {
                if (isSuccess && !shortPlay) {
                    reportAttributes.clear();
                }
                if (!CommonUtils.isNull(gameLog)) {
                    ReportHelper.resetGameLog(gameLog);
                }
            }
        });
    }

    /**
     * Confirms the ring and refreshes the row's set-ring count, rebinding the row when the
     * in-place update fails.
     */
    public void onRingSet(MusicMediaSource musicMediaSource, int position) {
        if (CommonUtils.isNull(musicMediaSource))
            return;

        ToastUtils.show("铃声设置成功");

        if (!mediaSourceAdapter.updateSetRingCountAt(musicMediaSource, position)) {
            mediaSourceAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void onDestroy() {
        // Both registrations from onCreate are undone before the superclass teardown.
        AppEventBus.getInstance().deleteObserver(this);
        try {
            getContext().unregisterReceiver(playStateReceiver);
        } catch (IllegalArgumentException e) {
            // 分页刷新时同一个页面会被移除再加入，已注销过
        }
        super.onDestroy();
    }

    /**
     * Creates the panel on first use.
     */
    public MusicPlayer getPlayPanel() {
        ensurePlayPanel();
        return playPanel;
    }

    public void showMessage(String msg) {
        ToastUtils.show(msg);
    }

    public void showEmptyView() {
        setViewVisibility(findViewStrict(R.id.layout_empty), View.VISIBLE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Rebinds the playing row when the page becomes visible, so it reflects the state stored
        // on the item.
        if (isVisibleToUser && !CommonUtils.isNull(mediaSourceAdapter) && playingPosition >= 0) {
            mediaSourceAdapter.notifyItemChanged(playingPosition);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Uses the same ownership filter as the broadcast receiver; events for other lists or
        // source types are ignored.
        if (!(arg instanceof AppEvent)) return;
        if (getMediaSourceType() != MusicControl.session.getSourceType()) return;
        if (!StringConvertUtils.isSameText(getFragmentTag(), MusicControl.session.getTag())) return;
        AppEvent appEvent = (AppEvent) arg;
        LogUtils.print("update: code = " + appEvent.getCode());
        // Codes are handled as follows: 1008 opens the player for playingSource; 1003 replays the
        // current row; 1002 and 1004 move to the previous and next row as user actions; 1001
        // redraws the current row; 1007 toggles like on the current row; and 1006 suppresses the
        // next notification.
        switch (appEvent.getCode()) {
            case 1008:
                ActivityNavigator.openMusicPlayer(getContext(), playingSource);
                break;
            case 1003:
                // With no current row the position is -1, and playItemAt returns.
                playItemAt(mediaSourceAdapter, playingPosition, true);
                break;
            case 1002:
                playNeighbor(playingSource, false, true);
                break;
            case 1004:
                playNeighbor(playingSource, true, true);
                break;
            case 1001:
                refreshPlayingItem();
                break;
            case 1007: {
                // Toggles only when the event carries the same source as playingSource.
                if (CommonUtils.isNull(getSourceFromEvent(appEvent))) {
                    return;
                } else {
                    getPresenter().toggleLike(null, mediaSourceAdapter, playingPosition);
                }
                break;
            }
            case 1006: {
                ignoreNextStateChange = true;
                break;
            }
            default:
                break;
        }
    }

    /**
     * 切换上一首或者下一首
     *
     * @param neighborPlaySource 之前播放的对象
     * @param isNext             是否是下一首
     * @param fromUser           是否是用户动作引起的
     */
    private void playNeighbor(MusicMediaSource neighborPlaySource, boolean isNext, boolean fromUser) {
        // Runs only for the source currently playing; any other id does nothing.
        if (CommonUtils.isAnyEmpty(playingSource, neighborPlaySource) || !StringConvertUtils.isEqual(playingSource.getId(), neighborPlaySource.getId())) {
            return;
        }
        LogUtils.print(getFragmentTag() + " 下一首 isNext = " + isNext + ", fromUser = " + fromUser);
        // The report goes out and the durations reset before the next position is known, even if
        // the move is refused below.
        getPresenter().reportAchievementDot("2", playingSource);
        playingSource.setMaxDuration(0);
        playingSource.setCurrentDuration(0);
        int nextPlayPosition;
        // Only an automatic next in repeat-one mode keeps the same position. Previous,
        // user-initiated moves and other modes stop the current row and ask the presenter for the
        // neighbouring index.
        if (!isNext || fromUser || !MusicControl.isRepeatOne()) {
            playingSource.setPlaying(false);
            if (!mediaSourceAdapter.refreshPlayStateAt(playingPosition, playingSource)) {
                mediaSourceAdapter.notifyItemChanged(playingPosition);
            }
            if (isNext) {
                nextPlayPosition = getPresenter().getNextPosition(mediaSourceAdapter, playingSource, playingPosition);
            } else {
                nextPlayPosition = getPresenter().getPreviousPosition(mediaSourceAdapter, playingSource, playingPosition);
            }
            LogUtils.print("nextPosition = " + nextPlayPosition);
            // An out-of-range index leaves the current row marked stopped.
            if (nextPlayPosition < 0 || nextPlayPosition >= mediaSourceAdapter.getItemCount()) {
                // 不在播放列表中无法切换
                return;
            }
        } else {
            nextPlayPosition = playingPosition;
        }
        // Follows the same selection path as playItemAt: record the selection, report the old
        // duration, delegate to the category fragment; updatePlayState completes the switch.
        selectedSource = mediaSourceAdapter.getItem(nextPlayPosition);
        selectedPosition = nextPlayPosition;
        syncSourceToCategory(selectedSource);
        notifyCategoryFragment(selectedSource, fromUser);
    }
}
