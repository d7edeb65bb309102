/*
 * Shows one ring video page: it binds a RingVideoEntity's cover, uploader, like count and title to
 * an inflated layout, and drives an embedded RingVideoPlayView through the VideoPlayable calls
 * play, pause, resume, release and stop. setEntity must run before play or any other entity-based
 * method, because most handlers read entity without a null check. A like is applied on screen at
 * once and then sent with RingVideoRequest, and a like tap checks login first. Refresh and
 * set-ring taps are passed on as AppEventBus events, and setRingState records a small state string
 * that the owner can read.
 */
package com.renrefen.megatron.video.videoring.view.widget;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.login.callback.ActivityCallback;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.task.TaskManager;
import com.renrefen.megatron.video.videodetail.callback.VideoStateListener;
import com.renrefen.megatron.video.videodetail.util.TextHelper;
import com.renrefen.megatron.video.videodetail.view.anim.LineAnimalView;
import com.renrefen.megatron.video.videodetail.view.anim.LoveAnimationView;
import com.renrefen.megatron.video.videodetail.view.widget.VideoPlayable;
import com.renrefen.megatron.video.videoring.request.RingVideoRequest;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.util.ClickFilter;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.NetworkUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RingVideoPageView extends LinearLayout implements View.OnClickListener, VideoPlayable {

    /**
     * Set only by the tap toggle in bindTouchListener. resume() honours it, so a pause the user
     * made survives a page-level pause and resume.
     */
    private boolean pausedByUser = false; // 是否被用户暂停过
    /**
     * Set true by play and false by release. isPlaying returns this flag, not the player's state.
     */
    protected boolean active; // 页面是否处于激活状态
    private RelativeLayout rootLayout;
    private ImageView coverImage, zanIcon, portrait;
    private View coverView, userInfoLayout;
    private TextView refreshText, nickname, zanNum, videoTitle;
    private RingVideoPlayView playView;
    private ConstraintLayout noVideoLayout;
    private LineAnimalView lineAnim;
    private LoveAnimationView loveAnim;
    private LinearLayout zanLayout, setRingLayout;
    private ViewGroup videoInfoLayout;
    private View earnCoinHint;
    private Activity activity;
    /**
     * playMode is set to 1 by loadCover and passed to the player as its type. duration holds the
     * last value from the progress listener and stays 0 until the first tick.
     */
    private int playMode, duration = 0;
    /**
     * setRingState starts as "0", becomes "1" on a set-ring tap and "3" through markRingSet.
     * setEntity does not reset it.
     */
    private String videoUrl, setRingState = "0";
    private RingVideoEntity entity;

    /**
     * The page's own like state. refreshInfo overwrites it only when the entity's zan field is
     * non-empty; otherwise the previous value is kept.
     */
    private boolean liked;

    public RingVideoPageView(Context context) {
        super(context);
        initView(context);
    }

    public RingVideoPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RingVideoPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RingVideoPageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Called once from initView, after every view is found, because each listener here uses those
     * fields. The click handlers read entity, so they rely on setEntity having run.
     */
    private void bindListeners() {
        bindLongClick();
        bindTouchListener();
        bindPlayerListeners();

        zanLayout.setOnClickListener(this);
        portrait.setOnClickListener(this);
        nickname.setOnClickListener(this);
        setRingLayout.setOnClickListener(this);
        refreshText.setOnClickListener(this);
    }

    private void bindLongClick() {
        // A long press copies the entity id to the clipboard. Returning false leaves the event
        // unconsumed.
        portrait.setOnLongClickListener(v -> {
            TextHelper.copyToClipboard(activity, entity.getId());
            return false;
        });
    }

    private void bindTouchListener() {
        loveAnim.setTouchListener(new VideoStateListener() {
            @Override
            public void onVisible() {
                // This path can only like. If the page is already liked it does nothing, so the
                // animation never unlikes.
                if (!liked) toggleZan();
            }

            @Override
            public void onHidden() {
                // For non-ad videos the gesture toggles playback and records whether the user
                // paused. When the player is neither playing nor paused, it returns before
                // syncStageTasks.
                if (!entity.isVastAd()) {
                    if (playView.isPlaying()) {
                        playView.pausePlayback();
                        pausedByUser = true;
                    } else if (playView.isPaused()) {
                        playView.resumePlayback();
                        pausedByUser = false;
                    } else {
                        return;
                    }
                    TaskManager.INSTANCE.syncStageTasks();
                }
            }
        });
    }

    private void bindPlayerListeners() {
        // Hides the cover once frames render, and shows or hides the loading line around
        // buffering. RingVideoPlayView.onInfo ignores the value returned here.
        playView.setOnInfoListener((mp, what, extra) -> {
            switch (what) {
                case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                    coverView.setVisibility(INVISIBLE);
                    // falls through: the loading line is hidden as well
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    lineAnim.hideLine();
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    lineAnim.showLine();
                    break;
            }
            return false;
        });

        // The toast depends on extra and NetworkUtils.getNetworkType. With extra 1 and a network
        // type other than 0, it shows the loading toast and line and returns early. With extra 1
        // and type 0, it falls through to the network-error message. Any other extra shows
        // play-failed, unless the type is 0, which keeps the network-error message.
        playView.setOnErrorListener((mp, what, extra) -> {
            int msgId = R.string.common_net_error;
            if (extra == 1) {
                if (NetworkUtils.getNetworkType(activity) != 0) {
                    ToastUtils.showToast(R.string.douyin_video_loading);
                    lineAnim.showLine();
                    return false;
                }
            } else {
                if (NetworkUtils.getNetworkType(activity) != 0) {
                    msgId = R.string.douyin_video_play_failed;
                }
            }

            ToastUtils.showToast(msgId);
            return false;
        });

        playView.setOnPlayingListener(new RingVideoPlayView.ProgressListener() {
            @Override
            public void onProgress(int duration, int currentTime) {
                // Cached so that getDuration can answer without asking the player. The value is
                // whatever the player reports on each one-second tick.
                RingVideoPageView.this.duration = duration;
            }
        });
    }

    private void loadCover() {
        // Sets videoUrl and playMode, which setEntity passes to the player right afterwards, so
        // this must run before setVideoSource.
        videoUrl = entity.getUrl();
        playMode = 1;

        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ImageLoader.loadImage((Context) activity, coverImage, entity.getPvurl(), R.drawable.bg_black);
    }

    /**
     * Fills the info views from entity. The user info block becomes INVISIBLE only when both the
     * name and the head image are empty.
     */
    private void refreshInfo() {
        noVideoLayout.setVisibility(GONE);
        videoInfoLayout.setVisibility(VISIBLE);
        nickname.setText(entity.getUname());
        zanNum.setText(TextHelper.formatCount(entity.getZnum()));
        if (TextUtils.isEmpty(entity.getNm())) {
            videoTitle.setVisibility(GONE);
        } else {
            videoTitle.setText(entity.getNm());
            videoTitle.setVisibility(VISIBLE);
        }
        if (TextUtils.isEmpty(entity.getUhead())) {
            portrait.setVisibility(GONE);
        } else {
            portrait.setVisibility(VISIBLE);
            ImageLoader.loadImage((Context) activity, portrait, entity.getUhead(), R.drawable.image_user_default);
        }
        if (TextUtils.isEmpty(entity.getUname()) && TextUtils.isEmpty(entity.getUhead())) {
            userInfoLayout.setVisibility(INVISIBLE);
        } else {
            userInfoLayout.setVisibility(VISIBLE);
        }
        if (!CommonUtils.isCharSequenceEmpty(entity.getZan())) {
            liked = !entity.getZan().equals("0");
        }

        // For a liked entity, znum is rewritten as the decimal text of the int that
        // StringConvertUtils.toInt returns for it, before the label is formatted.
        if (liked) {
            int count = StringConvertUtils.toInt(entity.getZnum());
            entity.setZnum("" + count);
            zanIcon.setImageResource(R.drawable.small_video_red_zan);
        } else {
            zanIcon.setImageResource(R.drawable.small_video_white_zan);
        }
        zanNum.setText(TextHelper.formatCount(entity.getZnum()));
        // The coin hint is hidden only when a cloud config exists and its set-ring coin status is
        // false. With no config it stays visible.
        if (CloudControlManager.getCloudControlConfig() != null && !CloudControlManager.getCloudControlConfig().getSetRingAdCoinStatus()) {
            earnCoinHint.setVisibility(INVISIBLE);
        } else {
            earnCoinHint.setVisibility(VISIBLE);
        }
    }

    /**
     * Opens the login screen with a one-shot callback that unregisters itself on either outcome.
     * Neither branch calls toggleZan, so the tapped like is not applied after this login.
     */
    private void openLoginForZan() {
        ActivityCallback callback = new ActivityCallback() {
            @Override
            public void onLoginError(Activity activity) {
                LoginCallbackManager.getInstance().unregisterCallback(this);
            }

            @Override
            public void onLoginSuccess(Activity activity, String openId, String token) {
                LoginCallbackManager.getInstance().unregisterCallback(this);
            }
        };
        String key = LoginCallbackManager.getCallbackKey(callback);

        LoginCallbackManager.getInstance().unregisterCallback(callback);
        LoginCallbackManager.getInstance().putCallback(key, callback);
        ActivityNavigator.openLogin(activity, key);
    }

    /**
     * Flips liked, moves the count by one and updates the icon and label before the request is
     * sent; for example, znum "9" becomes "10" on a like. Both result branches are empty, so the
     * local change stays whatever the server answers.
     */
    private void toggleZan() {
        liked = !liked;
        long count = StringConvertUtils.toLong(entity.getZnum());
        if (liked) {
            zanIcon.setImageResource(R.drawable.small_video_red_zan);
            count += 1;
        } else {
            zanIcon.setImageResource(R.drawable.small_video_white_zan);
            count -= 1;
        }
        entity.setZnum(String.valueOf(count));

        zanNum.setText(TextHelper.formatCount(entity.getZnum()));

        // Sends the new like state together with the entity id and its ufr value.
        RingVideoRequest.requestRingVideo(liked, String.valueOf(entity.getId()), entity.getUfr(),
                new ResultListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onFailed(int code, String message) {
                    }
                });
    }

    /**
     * Returns false, so play always shows the cover and starts playback, and release always shows
     * the cover.
     */
    private boolean isCoverHidden() {
        return false;
    }

    /**
     * The context is cast to Activity, so a non-Activity context throws ClassCastException. Every
     * lookup below must finish before bindListeners, which uses these fields.
     */
    protected void initView(Context context) {
        activity = (Activity) context;
        inflate(activity, R.layout.item_vertical_ring_video, this);
        rootLayout = findViewById(R.id.root);
        coverImage = findViewById(R.id.iv_cover);
        coverView = findViewById(R.id.iv_cover_view);
        zanIcon = findViewById(R.id.iv_video_zan);

        userInfoLayout = findViewById(R.id.layout_user_info);
        portrait = findViewById(R.id.iv_portrait);
        nickname = findViewById(R.id.tv_nickname);
        videoTitle = findViewById(R.id.tv_video_title);

        zanNum = findViewById(R.id.tv_video_zan_num);

        playView = findViewById(R.id.videoPlayView);

        lineAnim = findViewById(R.id.line_anim_view);
        loveAnim = findViewById(R.id.love_anim_view);

        zanLayout = findViewById(R.id.zan_layout);
        videoInfoLayout = findViewById(R.id.layout_video_info);
        setRingLayout = findViewById(R.id.ll_set_ring);
        earnCoinHint = findViewById(R.id.ll_earn_coin_hint);

        noVideoLayout = findViewById(R.id.include_no_video);
        // The refresh button is looked up inside the no-video include, not from the root.
        refreshText = noVideoLayout.findViewById(R.id.tv_refresh_video);

        bindListeners();
    }

    /**
     * entity and its url must be non-null. A url of "-1" only shows the no-video layout and leaves
     * the cover, info, player source and root click as they were. Any other url loads the cover
     * and info, gives the player its source, and makes the whole root clickable only for ads.
     */
    public void setEntity(RingVideoEntity entity) {
        this.entity = entity;
        if (this.entity.getUrl().equals("-1")) {
            noVideoLayout.setVisibility(VISIBLE);
        } else {
            loadCover();
            refreshInfo();

            playView.setVideoSource(videoUrl, playMode, this.entity);
            loveAnim.setNeedAnim(!this.entity.isVastAd());
            if (this.entity.isVastAd()) {
                rootLayout.setOnClickListener(this);
            } else {
                rootLayout.setOnClickListener(null);
            }
        }
    }

    @Override
    public void play(String trigger) {
        // Marks the page active and resets the player's counters before starting, so effective
        // time and loop count cover one play call. The cover stays visible until the info listener
        // sees rendering start.
        active = true;
        playView.reset();
        if (isCoverHidden()) {
            coverView.setVisibility(GONE);
            lineAnim.hideLine();
        } else {
            coverView.setVisibility(VISIBLE);
            playView.startPlayback();
        }
    }

    /**
     * For ads only, this calls the player's idle hook. The result is always false.
     */
    public boolean pauseVastAd() {
        if (entity.isVastAd()) {
            playView.onPlaybackIdle();
        }
        return false;
    }

    @Override
    public void release() {
        // Marks the page inactive, shows the cover again and stops the player, which also stops
        // its progress ticker.
        active = false;
        if (isCoverHidden()) {
            coverView.setVisibility(GONE);
        } else {
            coverView.setVisibility(VISIBLE);
        }

        lineAnim.hideLine();
        playView.stopPlayback();
    }

    @Override
    public void pause() {
        // Leaves pausedByUser unchanged, so a later resume continues playback unless the user
        // paused with the gesture.
        playView.pausePlayback();
    }

    @Override
    public void resume() {
        if (!pausedByUser) {
            playView.resumePlayback();
        }
    }

    @Override
    public void stop() {
        playView.stopPlayback();
    }

    @Override
    public boolean isPlaying() {
        // Reports whether the page is active between play and release, not whether the player is
        // running; isPausedState asks the player.
        return active;
    }

    public void hideVideoInfo() {
        // Ad pages keep their info visible; hideVideoInfo, showVideoInfo and resetToCover all
        // return early for them.
        if (entity.isVastAd()) {
            return;
        }

        videoInfoLayout.setVisibility(INVISIBLE);
    }

    public int getDuration() {
        return duration;
    }

    public long getEffectivePlayTime() {
        return playView.getEffectivePlayTime();
    }

    public RingVideoEntity getRingVideoEntity() {
        return entity;
    }

    public int getRoundTimes() {
        // loopTimes starts at 1 and grows on each completion, so this counts finished loops: after
        // two completions loopTimes is 3 and this returns 2.
        return playView.getLoopTimes() - 1;
    }

    public String getSetRingState() {
        return this.setRingState;
    }

    public void showVideoInfo() {
        if (entity.isVastAd()) {
            return;
        }
        videoInfoLayout.setVisibility(VISIBLE);
    }

    /**
     * Stops the player and removes the info layout with GONE, unlike the INVISIBLE used by
     * hideVideoInfo.
     */
    public void resetToCover() {
        if (entity.isVastAd()) {
            return;
        }
        coverView.setVisibility(VISIBLE);
        videoInfoLayout.setVisibility(GONE);
        playView.stopPlayback();
    }

    public void showTrafficHint() {
        // Shows the traffic toast only while the player is playing. Unlike the player's own hint,
        // it has no time throttle.
        if (playView.isPlaying()) {
            ToastUtils.showToast(R.string.is_playing_with_traffic);
        }
    }

    public void restartIfError() {
        // In the player's error state, restarts with a newly built player view.
        if (playView.isError()) {
            playView.startPlayback();
        }
    }

    /**
     * Returns true when the user is not logged in, which means the caller must not toggle now. A
     * silent login attempt then likes on success, or opens the login screen on failure. When the
     * user is logged in, it returns false and does nothing else.
     */
    public boolean checkLoginBeforeZan() {
        boolean logged = AccountManager.getInstance(activity).isLogin();
        if (!logged) {
            LoginManager.getInstance().checkAvoidPwdLogin(activity, false, new LoginManager.ResultCallback<AccountInfo>() {
                @Override
                public void onSuccess(AccountInfo accountInfo) {
                    toggleZan();
                }

                @Override
                public void onFailure(String s) {
                    openLoginForZan();
                }
            });
        }

        return !logged;
    }

    public void markRingSet() {
        this.setRingState = "3";
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isPausedState() {
        return playView.isPaused();
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        // Portrait, nickname and root taps reach this switch but match no case.
        switch (v.getId()) {
            case R.id.tv_refresh_video:    // 刷新视频
                // Refresh posts event 41 with no data for a bus listener.
                AppEventBus.getInstance().notifyEvent(41);
                break;
            case R.id.zan_layout:       // 点赞
                if (!entity.isVastAd()) {
                    // ClickFilter throttles repeated taps; a filtered tap returns without any
                    // change.
                    if (!ClickFilter.isIntervalPassed()) {
                        return;
                    }

                    if (!checkLoginBeforeZan()) {
                        toggleZan();
                    }
                }

                break;
            case R.id.ll_set_ring:
                if (!entity.isVastAd()) {
                    if (!ClickFilter.isIntervalPassed()) {
                        return;
                    }

                    // The state becomes "1" before event 35 is posted with the entity and the
                    // click is reported.
                    setRingState = "1";
                    AppEventBus.getInstance().notifyEventWithData(35, entity);
                    ActiveEventReporter.report(ActiveEvent.RING_PAGE_SET_RING_CLICK, v);
                }
                break;
        }
    }
}
