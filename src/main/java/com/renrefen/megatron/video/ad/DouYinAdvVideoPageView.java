/*
 * Shows one video ad as a full-page card laid out like a short-video post, with a
 * DouYinAdvVideoPlayView doing playback and event reporting underneath. bindAd must run before
 * playback: it pulls the AdItem out of the source, builds the RewardVideoAd tracker, loads the
 * cover, fills the info panel and hands URL, mode, tracker and item to the play view. The
 * AdVideoControl calls (startPlay, stopPlay, pausePlay, resumePlay, releasePlay) are then driven
 * from outside and forwarded to the play view. Player info and error callbacks toggle the cover
 * image and the loading line. Touches on the page are recorded into a TouchInfo that is attached
 * to the AdItem when the root is clicked.
 */
package com.renrefen.megatron.video.ad;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.Target;
import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videodetail.view.anim.LineAnimalView;
import com.renrefen.megatron.video.videodetail.view.widget.AdVideoControl;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.common.toast.ToastUtil;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ClickUtil;
import com.pelraria.lib.common.utils.NetworkUtil;
import com.pelraria.lib.common.utils.ScreenUtil;
import com.fenvenex.dsp.TouchInfo;
import com.fenvenex.dsp.ad.AdHelper;
import com.fenvenex.dsp.ad.AdItem;
import com.fenvenex.dsp.track.RewardVideoAd;
import com.fenvenex.dsp.track.TrackEvent;
import com.fenvenex.shadow.base.SdkContext;
import com.fenvenex.shadow.branch.source.xm.DouYinVideoSource;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.MaterialImage;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * @Description 抖音穿插视频广告
 */

public class DouYinAdvVideoPageView extends LinearLayout implements View.OnClickListener, AdVideoControl {

    private ImageView adLogoView;
    private Activity activity;
    private ImageView portraitView;
    private TextView nicknameView;
    private ImageView coverImage;
    private TextView titleView;
    private TextView zanNumView;
    private TextView commentNumView;
    private ImageView zanIcon;
    private DouYinAdvVideoPlayView playView;
    private LineAnimalView lineAnimView;
    private LinearLayout zanLayout;
    /**
     * Flipped by clicks that reach onClick with the zan_layout id; selects the red or white icon.
     */
    private boolean zanSelected = false;
    private RelativeLayout rootLayout;
    private ViewGroup videoInfoLayout;

    /**
     * videoUrl and adType are filled by loadCoverImage and passed to the play view in bindAd, with
     * adType going in as the player mode.
     */
    private String videoUrl;
    private int adType;
    private AdSource adSource;
    /**
     * Taken from the DouYinVideoSource in bindAd; if that cast or call throws, it keeps its
     * previous value, which is null on the first bind.
     */
    private AdItem adObject;
    private RewardVideoAd eventTracker;
    /**
     * Created lazily on the first touch that reaches onTouchEvent; a root click before any such
     * touch attaches null to the AdItem.
     */
    private TouchInfo touchTracker;
    /**
     * True from startPlay until stopPlay and returned as-is by isPlayStarted.
     */
    protected boolean adFinished;
    /**
     * Starts false and is not assigned anywhere in this class, so resumePlay always forwards to
     * the play view.
     */
    private boolean resumable = false;

    public DouYinAdvVideoPageView(Context context) {
        super(context);
        initView(context);
    }

    public DouYinAdvVideoPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DouYinAdvVideoPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    protected void initView(Context context) {
        // The context must be an Activity or this cast throws ClassCastException; the activity is
        // later used for strings, network checks and image loading.
        activity = (Activity) context;
        // Inflates into this view itself, so every findViewById below depends on ids in that
        // layout.
        inflate(activity, R.layout.item_vertical_douyin_adv_video, this);
        rootLayout = findViewById(R.id.root);
        portraitView = findViewById(R.id.iv_portrait);
        coverImage = findViewById(R.id.iv_cover);
        zanIcon = findViewById(R.id.iv_video_zan);
        nicknameView = findViewById(R.id.tv_nickname);
        titleView = findViewById(R.id.tv_video_title);
        zanNumView = findViewById(R.id.tv_video_zan_num);
        playView = findViewById(R.id.videoPlayView);
        lineAnimView = findViewById(R.id.line_anim_view);
        zanLayout = findViewById(R.id.zan_layout);
        videoInfoLayout = findViewById(R.id.layout_video_info);
        adLogoView = findViewById(R.id.iv_ad_logo);
        commentNumView = findViewById(R.id.tv_comment_num);
        // Runs after all lookups because the listeners are attached to the views found above.
        initListeners();
    }

    private void initListeners() {
        initPlayerListeners();
        portraitView.setOnClickListener(this);
        nicknameView.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
    }

    private void initPlayerListeners() {

        // Registered as the play view's external listener, so it runs after the play view has
        // already stopped or restarted its progress timer for the same event.
        playView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                        lineAnimView.startLoading();
                        break;
                    // No break here: rendering start hides the cover and then falls through to
                    // stop the loading line, the same as buffering end.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        coverImage.setVisibility(View.INVISIBLE);
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        lineAnimView.stopLoading();
                        break;
                }
                return false;
            }
        });

        playView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                String msg;
                // For extra 1 with a network present the error is treated as a reload: a loading
                // toast is shown and the loading line restarts; a network type of 0 selects the
                // net-error message instead.
                if (extra == 1) {
                    if (NetworkUtil.getNetworkType(activity) != 0) {
                        msg = activity.getString(R.string.douyin_video_loading);
                        ToastUtil.show(msg);
                        lineAnimView.startLoading();
                        // Returns before the shared toast below, so this case shows only one
                        // toast.
                        return false;
                    } else {
                        msg = activity.getString(R.string.common_net_error);
                    }
                } else {
                    if (NetworkUtil.getNetworkType(activity) != 0) {
                        msg = activity.getString(R.string.douyin_video_play_failed);
                    } else {
                        msg = activity.getString(R.string.common_net_error);
                    }
                }
                ToastUtil.show(msg);
                return false;
            }
        });
    }

    /**
     * The source must be a DouYinVideoSource for clicks and onVideoPrepared to have an item; the
     * order matters because loadCoverImage sets videoUrl and adType, which setVideoData then
     * reads.
     */
    public void bindAd(AdSource adObject) {
        this.adSource = adObject;
        try {
            this.adObject = ((DouYinVideoSource)adSource).getAdItem();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A new tracker is made on every bind, so events of an earlier ad are never reported
        // through this one.
        eventTracker = new RewardVideoAd(this.adObject, null);
        loadCoverImage();
        bindAdInfo();
        // Example: after loadCoverImage, adType is 1, so the play view builds its IjkVideoView
        // with mode 1.
        playView.setVideoData(videoUrl, adType, this.eventTracker, this.adObject);
        // The same listener was already set in initListeners; setting it again just replaces it
        // with this view.
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void startPlay(String url) {
        adFinished = true;
        lineAnimView.startLoading();
        // Reset comes before preparePlayer so milestones, loop count and play time start fresh for
        // this run.
        playView.resetPlayState();
        // The cover stays visible until the player reports rendering start, which hides it in the
        // info listener.
        coverImage.setVisibility(View.VISIBLE);
        // Does nothing when the URL is empty, in which case the loading line started above keeps
        // running.
        playView.preparePlayer();
    }

    @Override
    public void stopPlay() {
        adFinished = false;
        coverImage.setVisibility(View.VISIBLE);
        lineAnimView.stopLoading();
        // 上报0事件
        int time = playView.getCurrentPosition();
        TrackEvent ev = new TrackEvent("0", time);
        eventTracker.report(ev);
        // 上报带播放信息的0事件
        ev = new TrackEvent("0", time);
        ev.extra = new com.fenvenex.dsp.track.EventExtra();
        ev.extra.status = 1;
        ev.extra.duration = playView.getDuration();
        ev.extra.completed = 0;
        ev.extra.scene = 1;
        eventTracker.report(ev);
        // 停止播放
        playView.stopPlayback();
    }

    @Override
    public void pausePlay() {
        playView.pausePlayback();
    }

    @Override
    public void resumePlay() {
        // Resuming also restarts the play view's tick timer and keeps the screen on.
        if (!resumable) {
            playView.resumePlayback();
        }
    }

    @Override
    public void releasePlay() {
        // Unlike stopPlay, this releases the player without reporting events or clearing
        // adFinished.
        playView.stopPlayback();
    }

    @Override
    public boolean isPlayStarted() {
        return adFinished;
    }

    /**
     * Nickname, like count and comment count come from the static random helpers below, not from
     * the ad source.
     */
    private void bindAdInfo() {
        videoInfoLayout.setVisibility(VISIBLE);
        nicknameView.setText(getUserName());
        zanNumView.setText(getAdZanNum());
        commentNumView.setText(getAdCommentNum());
        // An empty or null title hides the title view rather than showing blank text.
        if (TextUtils.isEmpty(adSource.getAdTitle())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(adSource.getAdTitle());
            titleView.setVisibility(VISIBLE);
        }

        adSource.bindAdLogo(adLogoView);

        portraitView.setVisibility(VISIBLE);
        ImageLoader.loadImage(portraitView.getContext(), portraitView, adSource.getIconUrl(),
                R.drawable.image_user_default);
        // The icon is set to white on every bind, whatever zanSelected currently holds.
        zanIcon.setImageResource(R.drawable.small_video_white_zan);
    }

    public static String getAdZanNum() {
        // Math.random is in [0, 1), so the added part is 0 to 1999 and the result is "8000" to
        // "9999"; for example 0.5 gives "9000".
        return (8000 + (int) (2000 * Math.random())) + "";
    }

    public static String getAdCommentNum() {
        // Same scheme with range "5000" to "7999"; for example 0.25 gives 5000 + 750 = "5750".
        return (5000 + (int) (3000 * Math.random())) + "";
    }

    public static String getUserName() {
        String[] nameGroup = new String[]{"宇昕", "会不飞的moli", "亮亮", "萌小师傅", "苹果酱",
                "小船长", "360*的萌", "小桃君", "静儿", "大头大头 下雨不愁",
                "土豪同学Shayne", "梦晓"};
        // With 12 names and Math.random below 1, the floored index is 0 to 11, so it never runs
        // past the array.
        return nameGroup[(int) (nameGroup.length * Math.random())];
    }

    private void loadCoverImage() {
        videoUrl = adSource.getVideoUrl();
        // The player mode is fixed at 1 for every ad bound here.
        adType = 1;

        // CENTER_CROP holds until the image is ready and the listener below switches to FIT_XY
        // with matching bounds.
        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        List<MaterialImage> imageList = adSource.getImageList();
        // Only the first image is used; with a null or empty list no load starts and the cover
        // keeps its earlier content.
        if (imageList != null && !imageList.isEmpty()) {
            MaterialImage item = imageList.get(0);
            ImageLoader.load(activity, coverImage, item.getUrl(),
                    R.drawable.bg_black, imageLoadListener);
        }
    }

    private com.bumptech.glide.request.RequestListener imageLoadListener = new com.bumptech.glide.request.RequestListener() {

        @Override
        public boolean onLoadFailed(com.bumptech.glide.load.engine.GlideException e, Object model, Target target, boolean isFirstResource) {
            // Returning false lets Glide carry on with its own failure handling, such as showing
            // the placeholder.
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, com.bumptech.glide.load.DataSource
                dataSource, boolean isFirstResource) {
            if (resource != null && resource instanceof android.graphics.drawable.Drawable) {
                android.graphics.drawable.Drawable drawable = (android.graphics.drawable
                        .Drawable) resource;

                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                // Guards against division by zero and against drawables that report no intrinsic
                // size.
                if (width > 0 && height > 0) {
                    // 根据比例适配显示
                    final int finalWidth = ScreenUtil.getScreenWidth(SdkContext.get().getContext());
                    // Width is the screen width and height keeps the image ratio; for example a
                    // 1080 px screen and a 720x1280 image give 1080 * 1280 / 720 = 1920 px.
                    final int finalHeight = finalWidth * height / width;
                    ViewGroup.LayoutParams params = coverImage.getLayoutParams();
                    params.width = finalWidth;
                    params.height = finalHeight;
                    coverImage.setLayoutParams(params);
                    // FIT_XY is used because the bounds now have the image's own ratio, so it
                    // stretches without distortion.
                    coverImage.setScaleType(ImageView.ScaleType.FIT_XY);
                }
            }
            // False lets Glide still put the drawable into the view after the resize.
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        // The hook runs before the throttle check, so even clicks dropped below are passed to it.
        TrackMethodHook.onClick(v);
        if(!ClickUtil.isClickAllowed()){
            return;
        }
        int vId = v.getId();

        switch (vId) {

            case R.id.root:
                // Touch data is attached before reporting and handling the click so both see the
                // recorded gesture.
                adObject.touchInfo = touchTracker;
                eventTracker.onClick();
                AdHelper.onAdClick(v.getContext(), adObject);
                break;
            case R.id.zan_layout:
                zanSelected = !zanSelected;
                zanIcon.setImageResource(zanSelected ? R.drawable.small_video_red_zan :
                        R.drawable.small_video_white_zan);
                break;
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchTracker == null) {
            touchTracker = new TouchInfo();
        }
        // Records the event, then leaves normal touch handling to LinearLayout.
        touchTracker.record(this, event);
        return super.onTouchEvent(event);
    }
}
