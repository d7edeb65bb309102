/*
 * Hosts a vertically paged video feed, built from entities passed in the launching Intent, where
 * each page can be played and set as a video ringtone. start packs the list into extras. loadData
 * runs initData to unpack them and read the audio limits, then initViews to build the adapter,
 * layout manager and listeners, so those two calls must stay in that order. The entities list is
 * shared with the adapter and the ad position manager, and it grows through addEntities as the
 * presenter loads more. pageListener drives playback and stats for each selected page, while
 * update reacts to app-wide bus events and the drag-layout callbacks toggle the close button and
 * page info.
 */
package com.renrefen.megatron.video.videoring.view.activity;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.BannerConfig;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.common.dialog.RingPermissionDialog;
import com.renrefen.megatron.floattimer.FloatTimerManager;
import com.renrefen.megatron.global.BannerControl;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.music.dialog.SetRingProgressDialog;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.tel.manager.CallerShowManager.CallerShowCallback;
import com.renrefen.megatron.utils.DailyFlagStore;
import com.renrefen.megatron.video.ad.AdPositionManager;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.CustomRecyclerView;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.PageChangeListener;
import com.renrefen.megatron.video.videodetail.view.cutomviewpager.ViewPagerLayoutManager;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinAudioView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinGuideView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinLowerVoiceView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinVideoPageView;
import com.renrefen.megatron.video.videodetail.view.widget.DouYinViewDragLayout;
import com.renrefen.megatron.video.videodetail.view.widget.VideoPlayable;
import com.renrefen.megatron.video.videoring.adapter.RingVideoAdapter;
import com.renrefen.megatron.video.videoring.presenter.RingVideoActivityPresenter;
import com.renrefen.megatron.video.videoring.view.widget.RingVideoPageView;
import com.renrefen.megatron.widget.BannerControlView;
import com.pelraria.business.app.base.activity_fragment.ActivityTracker;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.log.LogUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NetworkUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Activity for displaying a vertical-swipe short-video feed.
 *
 * <p>Users can scroll vertically through videos and set them as ringtones.
 */
@RequiresPresenter(RingVideoActivityPresenter.class)
public class RingVideoActivity extends BaseActivity<RingVideoActivityPresenter>
        implements DouYinViewDragLayout.DragStateListener, Observer {

    // Intent extras
    public static final String ROWKEY_LIST_KEY = "rowkey_list";
    public static final String VIDEO_LIST_KEY = "video_list";
    public static final String ONE_LEV_URL_KEY = "key_one_lev_url";
    public static final String TWO_LEV_URL_KEY = "key_two_lev_url";
    public static final String THREE_LEV_URL_KEY = "key_three_lev_url";
    public static final String FOUR_LEV_URL_KEY = "key_four_lev_url";
    public static final String VIDEO_TYPE_KEY = "key_video_type";
    public static final String SUBSCRIPT_KEY = "key_subscript";
    public static final String RING_ID_KEY = "ring_id";
    public static final String VIDEO_TYPE = "video";
    public static final String LIKE_TYPE = "like";

    // RecyclerView and layout
    private CustomRecyclerView recyclerView;
    private ViewPagerLayoutManager layoutManager;
    private RingVideoAdapter adapter;
    private DouYinViewDragLayout dragLayout;

    // Views
    private DouYinAudioView audioView;
    private DouYinLowerVoiceView lowerVoiceView;
    private DouYinGuideView guideView;
    private ImageView closeButton;
    private BannerControlView topLeftBanner;
    private BannerControlView middleLeftBanner;
    private RingPermissionDialog permissionDialog;

    // Data
    private RingVideoEntity ringEntity;
    /**
     * Ids of every entity known to the feed, including ones from the launching list that were
     * never copied into entities; addEntities drops incoming items whose id is already here.
     */
    private List<String> rowKeys = new ArrayList<>();
    /**
     * The live list backing the adapter and AdPositionManager (same reference), so appending here
     * and notifying the adapter is how new pages appear.
     */
    private List<RingVideoEntity> entities = new ArrayList<>();
    /**
     * Holds only the entities from the launching Intent and never grows; updateSettleView compares
     * page indexes against its size.
     */
    private ArrayList<RingVideoEntity> allEntities = new ArrayList<>();
    private String oneLevUrl = "";
    private String twoLevUrl = "";
    private String threeLevUrl = "";
    private String fourLevUrl = "";
    private String videoType = VIDEO_TYPE;
    private String ringId;
    private int startIndex = 0;
    /**
     * Last sequence number given to a non-ad entity; initData and addEntities share it so
     * numbering continues across loads.
     */
    private int indexCounter;

    // Playback state
    private int currentPosition;
    /**
     * Set in pausePlayback from the page's paused state; onAppStateChanged does nothing unless it
     * is true.
     */
    private boolean resumeOnForeground;
    private int currentVolume;
    private int maxVolume;
    /**
     * Volume key presses move the music stream by this many steps.
     */
    private int volumeStep = 1;
    private AudioManager audioManager;

    // Dragging / settle
    private boolean canScroll = true;
    private int settleX;
    private int settleY;
    private int settleHeight;
    private int settleWidth;

    // Page-level views
    private VideoPlayable currentPageView;
    private String scrollDirection = "down";

    // Ad
    private AdPositionManager adPositionManager;
    /** 设置视频铃声进度等待框 */
    SetRingProgressDialog setRingProgressDialog;

    /**
     * Dismisses at most one overlay: the guide view takes priority, and the lower-voice view is
     * only checked when the guide is not showing.
     */
    private void dismissGuides() {
        if (guideView.isShowing()) {
            guideView.dismiss();
        } else if (lowerVoiceView.isShowing()) {
            lowerVoiceView.dismiss();
        }
    }

    private float getVolumePercent() {
        // Falls back to a divisor of 1 when maxVolume is 0 to avoid division by zero; for example
        // 7 of 15 gives about 0.467.
        return currentVolume * 1.0f / (maxVolume == 0 ? 1 : maxVolume);
    }

    private int getSystemVolume() {
        return CommonUtils.isNull(audioManager) ? 0 : audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Clamps at maxVolume, so with step 1 a press at 15 of 15 stays at 15, then writes the level
     * to the system and to the on-screen indicator.
     */
    private void volumeUp() {
        currentVolume += volumeStep;
        if (currentVolume >= maxVolume) {
            currentVolume = maxVolume;
        }
        setSystemVolume(currentVolume);
        audioView.setAudioPercent(getVolumePercent());
    }

    /**
     * Mirrors volumeUp with a floor of 0.
     */
    private void volumeDown() {
        currentVolume -= volumeStep;
        if (currentVolume <= 0) {
            currentVolume = 0;
        }
        setSystemVolume(currentVolume);
        audioView.setAudioPercent(getVolumePercent());
    }

    private void resumePlayback() {
        VideoPlayable playable = getPageView(currentPosition);
        if (playable != null) {
            playable.resume();
        }
        // Re-reads the system level so that volume key presses start from the real value, even if
        // it changed while the activity was in the background.
        currentVolume = getSystemVolume();
        FloatTimerManager.getInstance().attach(this);
        getPresenter().getDialogDelegate();
        loadBanners();
    }

    private void pausePlayback() {
        VideoPlayable playable = getPageView(currentPosition);
        if (playable != null) {
            playable.pause();
            if (playable instanceof DouYinVideoPageView) {
                resumeOnForeground = ((DouYinVideoPageView) playable).isPausedState();
            }
        }
        FloatTimerManager.getInstance().detach(this);
    }

    /**
     * Shows a traffic hint when NetworkUtils.getNetworkType returns 2, then asks the page to
     * restart if it is in an error state.
     */
    private void refreshCurrentPage() {
        RingVideoPageView view = getRingPageView(currentPosition);
        if (view != null) {
            if (NetworkUtils.getNetworkType(this) == 2) {
                view.showTrafficHint();
            }
            view.restartIfError();
        }
    }

    /**
     * Starts the activity with ring video data.
     */
    public static void start(Context context, List<RingVideoEntity> list, RingVideoEntity target,
            String ringId, String oneLevUrl, String twoLevUrl, String threeLevUrl,
            String fourLevUrl, String videoType) {
        // An empty or null list launches nothing.
        if (list == null || list.size() <= 0) {
            return;
        }
        Intent intent = new Intent(context, RingVideoActivity.class);
        ArrayList<RingVideoEntity> selected = new ArrayList<>();
        ArrayList<String> keys = new ArrayList<>();
        // indexOf returns -1 when target is not in the list; in that case the copy loop below adds
        // nothing, because i starts below 0.
        int idx = list.indexOf(target);

        if (VIDEO_TYPE.equals(videoType)) {
            // Copies at most four consecutive entries starting at the target, stopping at the list
            // end; for a list of 10 with the target at 2, entries 2 through 5 are sent.
            for (int i = idx; i >= 0 && idx < list.size() && selected.size() < 4; idx++, i++) {
                selected.add(list.get(i));
            }
            // The row-key list always carries the ids of the whole list, not just the copied
            // slice, so addEntities later treats the uncopied ones as duplicates.
            for (RingVideoEntity e : list) {
                keys.add(e.getId());
            }
        } else {
            // Other types send the full list.
            selected.addAll(list);
            for (RingVideoEntity e : list) {
                keys.add(e.getId());
            }
        }

        intent.putExtra(SUBSCRIPT_KEY, idx);
        intent.putExtra(VIDEO_TYPE_KEY, videoType);
        intent.putExtra(VIDEO_LIST_KEY, selected);
        intent.putExtra(ROWKEY_LIST_KEY, keys);
        intent.putExtra(RING_ID_KEY, ringId);
        intent.putExtra(ONE_LEV_URL_KEY, oneLevUrl);
        intent.putExtra(TWO_LEV_URL_KEY, twoLevUrl);
        intent.putExtra(THREE_LEV_URL_KEY, threeLevUrl);
        intent.putExtra(FOUR_LEV_URL_KEY, fourLevUrl);
        context.startActivity(intent);
    }

    /**
     * Scrolls to the position and stacks items from the end.
     */
    public static void scrollToPositionStacked(LinearLayoutManager layoutManager, int startIndex) {
        // Offset 0 puts the start item at the top edge before stacking from the end.
        layoutManager.scrollToPositionWithOffset(startIndex, 0);
        layoutManager.setStackFromEnd(true);
    }

    /**
     * Only RingVideoPageView pages are reported as exposed; other playable pages and null are
     * ignored.
     */
    private void applyPageRing(VideoPlayable pageView) {
        if (CommonUtils.isNull(pageView)) {
            return;
        }
        if (pageView instanceof RingVideoPageView) {
            getPresenter().reportVideoExposure(((RingVideoPageView) pageView).getRingVideoEntity());
        }
    }

    /**
     * Sends the play stats of a page that is being left (loop count, like flag, duration,
     * effective play time truncated to int, ring state) along with the swipe direction.
     */
    private void reportPageStats(VideoPlayable pageView, String direction) {
        if (CommonUtils.isNull(pageView)) {
            return;
        }
        if (pageView instanceof RingVideoPageView) {
            RingVideoPageView rv = (RingVideoPageView) pageView;
            getPresenter().reportVideoPlay(rv.getRingVideoEntity(),
                    direction,
                    rv.getRoundTimes(),
                    rv.isLiked(),
                    rv.getDuration(),
                    (int) rv.getEffectivePlayTime(),
                    rv.getSetRingState());
        }
    }

    private void showBanner(BannerControlView bannerControlView, BannerControl.Location location,
            Map<BannerControl.Location, BannerConfig> bannerConfigMap) {
        BannerControl.INSTANCE.showBanner(this, bannerControlView, location, bannerConfigMap, null);
    }

    /**
     * Proceeds only if resumeOnForeground is set and the event carries a Boolean. A false value is
     * logged, and stats for the current page are reported in both cases.
     */
    private void onAppStateChanged(AppEvent event) {
        if (!resumeOnForeground) {
            return;
        }
        if (CommonUtils.isNull(event)) {
            return;
        }
        if (!(event.getData() instanceof Boolean)) {
            return;
        }
        if (!(Boolean) event.getData()) {
            LogUtils.debug("应用退到后台");
        }
        if (CommonUtils.isNull(currentPageView)) {
            return;
        }
        reportPageStats(currentPageView, scrollDirection);
    }

    /**
     * Returns null when the page at the position is not a ring page, or when the adapter lookup
     * throws; callers check for null.
     */
    private RingVideoPageView getRingPageView(int position) {
        RingVideoPageView view = null;
        try {
            View item = adapter.getItemViewAt(position);
            if (item instanceof RingVideoPageView) {
                view = (RingVideoPageView) item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Same lookup as getRingPageView, but accepts any VideoPlayable so that ad pages and other
     * pages can be paused or stopped too.
     */
    private VideoPlayable getPageView(int position) {
        VideoPlayable view = null;
        try {
            View page = adapter.getItemViewAt(position);
            if (page instanceof VideoPlayable) {
                view = (VideoPlayable) page;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * FLAG_PLAY_SOUND makes the system play a short tone at the new level.
     */
    private void setSystemVolume(int volume) {
        if (!CommonUtils.isNull(audioManager)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume,
                    AudioManager.FLAG_PLAY_SOUND);
        }
    }

    /**
     * For positions past the entities received at launch, zeroes the settle rectangle. Otherwise
     * it posts bus event type 10 with the index and expects a type 9 reply to set the position.
     */
    private void updateSettleView(int index) {
        if (index > allEntities.size() - 1) {
            dragLayout.setSettleViewAtX(0);
            dragLayout.setSettleViewAtY(0);
            dragLayout.setSettleViewHeight(0);
            dragLayout.setSettleViewWidth(0);
        } else {
            AppEventBus.getInstance().notifyEventWithData(10, Integer.valueOf(index));
        }
    }

    /**
     * Must run before initViews, because the adapter and the initial scroll depend on the lists,
     * videoType and startIndex set here.
     */
    private void initData() {
        Intent intent = getIntent();
        if (!CommonUtils.isNull(intent)) {
            setOneLevUrl(intent.getStringExtra(ONE_LEV_URL_KEY));
            setTwoLevUrl(intent.getStringExtra(TWO_LEV_URL_KEY));
            setThreeLevUrl(intent.getStringExtra(THREE_LEV_URL_KEY));
            setFourLevUrl(intent.getStringExtra(FOUR_LEV_URL_KEY));
            setVideoType(intent.getStringExtra(VIDEO_TYPE_KEY));
            setStartIndex(intent.getIntExtra(SUBSCRIPT_KEY, 0));
            Serializable serializable = intent.getSerializableExtra(VIDEO_LIST_KEY);
            ringId = intent.getStringExtra(RING_ID_KEY);
            ArrayList<String> keys = intent.getStringArrayListExtra(ROWKEY_LIST_KEY);
            if (keys != null) {
                rowKeys.addAll(keys);
            }
            if (serializable != null) {
                ArrayList<RingVideoEntity> videos = (ArrayList<RingVideoEntity>) serializable;
                allEntities.addAll(videos);
                entities.addAll(videos);
                // Numbers non-ad entities 1, 2, 3… in order while ad entries keep their own idx;
                // for example [video, ad, video] gets 1, unset, 2. onPageSelected later turns idx
                // back into a zero-based content index.
                for (int i = 0; i < entities.size(); i++) {
                    RingVideoEntity entity = entities.get(i);
                    if (!entity.isVastAd()) {
                        indexCounter++;
                        entity.setIdx(indexCounter);
                    }
                }
            }
        }
        // maxVolume stays 0 without an AudioManager, which getVolumePercent guards against.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }
    }

    private void initViews() {
        audioView = findViewById(R.id.audioView);
        recyclerView = findViewById(R.id.recyclerView);
        closeButton = findViewById(R.id.iv_close);
        guideView = findViewById(R.id.douYinGuideView);
        lowerVoiceView = findViewById(R.id.douYinLowerVoiceView);
        dragLayout = findViewById(R.id.drag_view);

        // Re-anchors the audio indicator to the parent bottom with no margins, keeping its
        // existing size.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(audioView.getLayoutParams());
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.setMargins(0, 0, 0, 0);
        audioView.setLayoutParams(params);
        closeButton.setVisibility(View.VISIBLE);

        dragLayout.setCallback(this);
        dragLayout.setSettleViewAtX(settleX);
        dragLayout.setSettleViewAtY(settleY);
        dragLayout.setSettleViewHeight(settleHeight);
        dragLayout.setSettleViewWidth(settleWidth);

        // Adapter and ad manager must exist before initViewPager attaches the adapter.
        adapter = new RingVideoAdapter(this, recyclerView, entities);
        adPositionManager = new AdPositionManager(adapter, entities, AdPositionManager.SOURCE_RING);

        initViewPager();

        closeButton.setOnClickListener(new CloseClickListener(RingVideoActivity.this));
        // A short video list triggers an early load of more ring videos, so that swiping does not
        // hit the end at once.
        if (entities.size() <= 3 && VIDEO_TYPE.equals(videoType)) {
            getPresenter().loadRingVideos(ringId);
        }
        dismissGuides();

        topLeftBanner = findViewById(R.id.bcv_top_left);
        middleLeftBanner = findViewById(R.id.bcv_middle_left);

        // Registers for bus events handled in update; onDestroy removes this observer.
        AppEventBus.getInstance().addObserver(this);
    }

    private void loadBanners() {
        // The callback fills both banner slots from the same config map loaded for the two
        // requested locations.
        BannerControl.INSTANCE.loadBanners(map -> {
            showBanner(topLeftBanner, BannerControl.Location.RING_TOP_LEFT, map);
            showBanner(middleLeftBanner, BannerControl.Location.RING_MIDDLE_LEFT, map);
        }, new BannerControl.Location[]{
                BannerControl.Location.RING_TOP_LEFT,
                BannerControl.Location.RING_MIDDLE_LEFT
        });
    }

    private void initViewPager() {
        layoutManager = new ViewPagerLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Dragging stays off while paging; onDismissing also keeps it off.
        dragLayout.setCanDrag(false);

        layoutManager.setPageChangeListener(pageListener);
        // Like-type feeds are positioned at startIndex before the adapter is attached; video-type
        // feeds always begin at page 0.
        if (LIKE_TYPE.equals(videoType)) {
            scrollToPositionStacked(layoutManager, startIndex);
        }
        recyclerView.setAdapter(adapter);

        // Deferred with post so the scroll and refresh run on a later main-thread pass, after the
        // adapter set above is attached.
        recyclerView.post(() -> {
            layoutManager.scrollToPage(LIKE_TYPE.equals(videoType) ? startIndex : 0);
            refreshCurrentPage();
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ring_video;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        initData();
        initViews();
    }

    @Override
    protected boolean shouldSetStatusBarColor() {
        return false;
    }

    /**
     * When the current page holds an ad and pauseVastAd reports true, the tap is consumed and the
     * activity stays open.
     */
    final void onCloseClick(View view) {
        RingVideoPageView rv = getRingPageView(currentPosition);
        if (rv == null || !rv.pauseVastAd()) {
            finish();
        }
    }

    /**
     * Sets the video as ringtone, unless it is already the current one.
     */
    public void setRing(RingVideoEntity entity) {
        if (CommonUtils.isNull(entity)) {
            return;
        }
        // Compares the entity's mp4 path with the path cached under sp_video_key; a match means
        // this video is already the ring, so a toast is shown and nothing else happens.
        if (getPresenter().toMp4Path(entity).equals(CacheHelper.getString("sp_video_key", ""))) {
            ToastUtils.show("已设置过的视频铃声");
            return;
        }
        // By Java precedence this reads (config present and setRingAdCoinStatus false) or
        // DailyFlagStore.isStale false for the id; either case sets the ring directly, otherwise
        // the presenter's dialog is shown first.
        if (!CommonUtils.isNull(CloudControlManager.getCloudControlConfig())
                && !CloudControlManager.getCloudControlConfig().getSetRingAdCoinStatus()
                || !DailyFlagStore.isStale(entity.getId())) {
            getPresenter().setRing(entity);
            return;
        }
        getPresenter().showSetRingDialog(entity);
    }

    /**
     * A drag start hides the close button and the page's info overlay; onReset restores both.
     */
    @Override
    public void onCaptured(DouYinViewDragLayout dragLayout) {
        closeButton.setVisibility(View.GONE);
        RingVideoPageView view = getRingPageView(currentPosition);
        if (view != null) {
            view.hideVideoInfo();
        }
    }

    public void setOneLevUrl(String oneLevUrl) {
        this.oneLevUrl = oneLevUrl;
    }

    /**
     * Drops items whose id is already known, numbers the rest after indexCounter, then records
     * their ids and appends them. For known ids [a,b,c] and incoming [b,d], only d is added and it
     * gets the next idx. The caller's list is changed in place by removeAll.
     */
    public void addEntities(List<RingVideoEntity> list) {
        if (list != null && list.size() > 0) {
            List<RingVideoEntity> duplicates = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                RingVideoEntity entity = list.get(i);
                if (rowKeys.contains(entity.getId())) {
                    duplicates.add(entity);
                } else {
                    indexCounter++;
                    entity.setIdx(indexCounter);
                }
            }
            list.removeAll(duplicates);
            for (RingVideoEntity item : list) {
                rowKeys.add(item.getId());
            }
            entities.addAll(list);
            adapter.notifyDataSetChanged();
        }
    }

    public void showPermissionDialog(RingVideoEntity ringVideoEntity) {
        // The dialog is created before requestPermission so that onGranted has an instance to
        // show.
        permissionDialog = new RingPermissionDialog(this, 101L);
        permissionDialog.requestPermission(this, new CallerShowCallback() {
            @Override
            public void onDenied() {
                ToastUtils.show("请至权限管理同意权限，才能设置视频铃声.");
            }

            @Override
            public void onGranted() {
                permissionDialog.show();
            }
        });
    }

    @Override
    public void onReset(DouYinViewDragLayout dragLayout) {
        closeButton.setVisibility(View.VISIBLE);
        RingVideoPageView view = getRingPageView(currentPosition);
        if (view != null) {
            view.showVideoInfo();
        }
    }

    public void setTwoLevUrl(String twoLevUrl) {
        this.twoLevUrl = twoLevUrl;
    }

    public void updateProgress(int progress) {
        if (setRingProgressDialog != null) {
            // Progress is measured out of 100.
            setRingProgressDialog.updateProgress(100, progress);
        }
    }

    @Override
    public void onSettled(DouYinViewDragLayout dragLayout) {
        RingVideoPageView view = getRingPageView(currentPosition);
        if (view != null) {
            view.resetToCover();
        }
    }

    public void setThreeLevUrl(String threeLevUrl) {
        this.threeLevUrl = threeLevUrl;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    @Override
    public void onDismissing(DouYinViewDragLayout dragLayout) {
        dragLayout.setVisibility(View.GONE);
        dragLayout.setCanDrag(false);
    }

    public void setFourLevUrl(String fourLevUrl) {
        this.fourLevUrl = fourLevUrl;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * 显示设置铃声进度框
     */
    public void showRingProgress() {
        // Reuses one dialog until dismissProgress clears it, and only calls show when it is not
        // already showing; the success-toast event is reported each time.
        if (setRingProgressDialog == null) {
            setRingProgressDialog = new SetRingProgressDialog(this);
        }
        if (!setRingProgressDialog.isShowing()) {
            setRingProgressDialog.show();
        }
        ActiveEventReporter.reportWithType(
                ActiveEvent.CALLBACK_SETTING_TOAST_SUCCESS, null, 101L);
    }

    /**
     * 设置铃声成功
     */
    public void onSetRingSuccess() {
        dismissProgress();
        ActiveEventReporter.reportWithType(
                ActiveEvent.CALLBACK_SETTING_RING_SUCCESS, null, 101L);
        ToastUtils.show("设置视频铃声成功");
    }

    /**
     * 设置铃声失败
     */
    public void onSetRingFailed() {
        dismissProgress();
        ToastUtils.show("设置视频铃声失败");
    }

    /**
     * Skips dismiss when the dialog's context is already destroyed, but always clears the field so
     * the next showRingProgress builds a new dialog.
     */
    public synchronized void dismissProgress() {
        if (setRingProgressDialog != null && setRingProgressDialog.isShowing()
                && !ActivityUtils.isActivityDestroyed(setRingProgressDialog.getContext())) {
            setRingProgressDialog.dismiss();
        }
        setRingProgressDialog = null;
    }

    @Override
    public void onDestroy() {
        // Releases only the page at currentPosition; other pages are stopped through onPageRelease
        // as they leave the screen.
        VideoPlayable playable = getPageView(currentPosition);
        if (playable != null) {
            playable.release();
        }
        AppEventBus.getInstance().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when an ad page reports it paused; otherwise it falls through to
        // the default handling and closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            RingVideoPageView rv = getRingPageView(currentPosition);
            if (rv != null && rv.pauseVastAd()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Returning true consumes volume keys, so the level changes only through volumeUp and
            // volumeDown.
            volumeUp();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeDown();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        pausePlayback();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumePlayback();
    }

    public String getOneLevUrl() {
        return oneLevUrl;
    }

    public String getTwoLevUrl() {
        return twoLevUrl;
    }

    public String getThreeLevUrl() {
        return threeLevUrl;
    }

    public String getFourLevUrl() {
        return fourLevUrl;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Only AppEvent arguments are handled; the type codes are matched as plain integers.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 4:
                    onAppStateChanged(event);
                    break;
                case 9:
                    // The event data must be an int array with at least two elements for x and y,
                    // otherwise the cast or the index access throws.
                    int[] settlePos = (int[]) event.getData();
                    dragLayout.setSettleViewAtX(settlePos[0]);
                    dragLayout.setSettleViewAtY(settlePos[1]);
                    dragLayout.setSettleViewHeight(settleHeight);
                    dragLayout.setSettleViewWidth(settleWidth);
                    break;
                case 7:
                    // Type 0 from getNetworkType shows the network error toast; any other type
                    // refreshes the current page.
                    if (NetworkUtils.getNetworkType(this) == 0) {
                        ToastUtils.show(R.string.common_net_error);
                    } else {
                        refreshCurrentPage();
                    }
                    break;
                case 8:
                    RingVideoPageView rv = getRingPageView(currentPosition);
                    if (rv != null) {
                        rv.restartIfError();
                    }
                    break;
                case 44:
                    // Pause and resume from the bus apply only while this activity is the one
                    // ActivityTracker reports as current.
                    if (ActivityTracker.getCurrentActivity() == this) {
                        resumePlayback();
                    }
                    break;
                case 43:
                    if (ActivityTracker.getCurrentActivity() == this) {
                        pausePlayback();
                    }
                    break;
                case 35:
                    // Sets the ring only when the data is a RingVideoEntity and ensureLogin
                    // returns false for it.
                    if (event.getData() instanceof RingVideoEntity
                            && !getPresenter().ensureLogin((RingVideoEntity) event.getData())) {
                        setRing((RingVideoEntity) event.getData());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    // ==================== Page change listener ====================

    private PageChangeListener pageListener = new PageChangeListener() {
        @Override
        public void onPageRelease(int pos) {
            // Stops the page scrolling out of view, so pages that are offscreen do not keep
            // playing.
            VideoPlayable playable = getPageView(pos);
            if (playable != null) {
                playable.stop();
            }
        }

        @Override
        public void onScrollStateChanged(int state) {
            // When scrolling stops (state 0) on the last entity with a network type other than 0,
            // more items are requested: the user's own list for like-type feeds, ring videos
            // otherwise.
            if (state == 0 && currentPosition == entities.size() - 1
                    && NetworkUtils.getNetworkType(RingVideoActivity.this) != 0) {
                if (LIKE_TYPE.equals(videoType)) {
                    getPresenter().loadMyRingVideos();
                } else {
                    getPresenter().loadRingVideos(ringId);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Runs before currentPosition changes, so every comparison below uses the previous
            // page.
            if (currentPageView != null && currentPageView.isPlaying()) {
                currentPageView.stop();
            }
            // Prefetches when three or fewer entities remain from the new position; with 10
            // entities, selecting position 7 triggers a load.
            if (entities.size() > position && entities.size() - position <= 3) {
                if (LIKE_TYPE.equals(videoType)) {
                    getPresenter().loadMyRingVideos();
                } else {
                    getPresenter().loadRingVideos(ringId);
                }
            }

            // Moving to a higher index counts as up; landing on the same index counts as down.
            scrollDirection = currentPosition < position ? "up" : "down";

            if (currentPageView != null) {
                // The page being left is reported with the direction of the swipe that left it.
                reportPageStats(currentPageView, scrollDirection);
            }

            currentPageView = getPageView(position);
            if (currentPageView != null) {
                currentPageView.play(scrollDirection);
                applyPageRing(currentPageView);
            }

            // Guards the list access below; play and exposure above have already run using only
            // the view lookup.
            if (position < 0 || entities.size() <= position) {
                return;
            }

            RingVideoEntity current = entities.get(position);
            // Ad tracking gets the zero-based content index from idx, and runs only for video-type
            // feeds on entries without embedded material.
            if (current.getEmbeddedMaterial() == null && VIDEO_TYPE.equals(videoType)) {
                adPositionManager.onUserAction(current.getIdx() - 1, position, scrollDirection);
            }

            // currentPosition is updated last because every earlier step relies on the old value.
            currentPosition = position;
            updateSettleView(position);
        }
    };
}
