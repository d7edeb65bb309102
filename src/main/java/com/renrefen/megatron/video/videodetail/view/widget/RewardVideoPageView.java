/*
 * Displays one video entry in a vertical feed page and drives its player, cover, loading line and
 * like icon. initView inflates the layout, finds the child views and wires click, long-press,
 * touch and player listeners. bindData stores the entity and PlayReport, takes the URL and scale
 * mode from the first video source, fills the text views and hands the data to the player. play,
 * stop, pause and resume then control playback. The paused flag is shared by the touch listener
 * and resume(), and the download area's running height animator is kept in that layout's tag so
 * collapse and release can cancel it. bindData must run before play, stop or reportClick, since
 * they use entity, statistics and adInfo.
 */
package com.renrefen.megatron.video.videodetail.view.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.video.videodetail.bean.DouYinVideoEntity;
import com.renrefen.megatron.video.videodetail.bean.SwipeInfo;
import com.renrefen.megatron.video.videodetail.callback.VideoStateListener;
import com.renrefen.megatron.video.videodetail.report.PlayReport;
import com.renrefen.megatron.video.videodetail.api.VideoStatReporter;
import com.renrefen.megatron.video.videodetail.util.TextHelper;
import com.renrefen.megatron.video.videodetail.view.anim.LineAnimalView;
import com.renrefen.megatron.video.videodetail.view.anim.LoveAnimationView;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResUtils;
import com.pelraria.lib.common.util.ClickFilter;
import com.pelraria.lib.common.util.NetworkUtils;

import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class RewardVideoPageView extends DouYinVideoPageView {
    private RelativeLayout rootLayout;
    private ImageView portraitView;
    private ImageView coverImage;
    private View coverView;
    private TextView nicknameText, titleText, downloadAdText, adLabelText, zanCountText;
    private DouYinVideoPlayView videoPlayView;
    private LinearLayout zanLayout;
    private ImageView zanIcon, adLogo;
    private LineAnimalView lineAnimView;
    private LoveAnimationView loveAnimView;
    private ViewGroup videoInfoLayout, downloadAdLayout;
    private Activity activity;
    private DouYinVideoEntity entity;
    private String videoUrl;
    private int scaleMode;
    /**
     * Toggled only by taps on the like layout and never reset by bindData; it changes the icon
     * only, not the count.
     */
    private boolean liked;
    /**
     * Set when a tap-driven hide pauses playback so resume() will not restart it; play() clears
     * it.
     */
    private boolean paused = false;
    private View creativeArea;
    private SwipeInfo statistics;
    private PlayReport adInfo;

    public RewardVideoPageView(Context context) {
        super(context);
    }

    public RewardVideoPageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RewardVideoPageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The expand animator is stored as downloadAdLayout's tag while it runs; cancelling it and
     * clearing the tag stops its update listener from resizing the layout afterward.
     */
    private void cancelHeightAnimator() {
        ValueAnimator animator = (ValueAnimator) downloadAdLayout.getTag();
        if (animator != null) {
            animator.cancel();
            downloadAdLayout.setTag(null);
        }
    }

    //绑定点击事件
    private void bindListeners() {
        bindLongClickListeners();  //长按监听
        bindTouchListener();       //触摸事件监听
        bindPlayerListeners();     //播放器事件监听
        zanLayout.setOnClickListener(this);         //赞点击
        portraitView.setOnClickListener(this);      //头像点击
        nicknameText.setOnClickListener(this);      //昵称点击
        videoInfoLayout.setOnClickListener(this);             //视频信息点击
        creativeArea.setOnClickListener(this);   //广告点击
    }

    private void bindLongClickListeners() {
        portraitView.setOnLongClickListener(new View.OnLongClickListener() {   //长按头像
            @Override
            public boolean onLongClick(View v) {
                // Copies the entity's row key; returning false leaves the long press unconsumed.
                TextHelper.copyToClipboard(activity, entity.getRowkey());
                return false;
            }
        });
        zanLayout.setOnLongClickListener(new View.OnLongClickListener() {  //长按点赞
            @Override
            public boolean onLongClick(View v) {
                // The long press is consumed only when already liked; otherwise it stays
                // unconsumed.
                if (liked) {
                    return true;
                }
                return false;
            }
        });
    }

    private void bindTouchListener() {
        loveAnimView.setTouchListener(new VideoStateListener() {
            @Override
            public void onVisible() {
            }

            @Override
            public void onHidden() {
                // If playing, pause and mark paused so resume() skips it; if completed, clear the
                // flag so resume() may call the player; in any other state the flag is left
                // unchanged.
                if (videoPlayView.isPlaying()) {
                    videoPlayView.pause();
                    paused = true;
                } else if (videoPlayView.isCompleted()) {
                    paused = false;
                } else {
                    return;
                }
            }
        });
    }

    //绑定底层播放器相关事件监听
    private void bindPlayerListeners() {
        videoPlayView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                switch (what) {
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_START: //正在缓冲
                        lineAnimView.showLine();
                        break;
                    // On the first rendered frame the cover and loading line are hidden; when the
                    // PlayReport is enabled the player is paused at once on that frame.
                    case IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        coverView.setVisibility(INVISIBLE);
                        lineAnimView.hideLine();
                        if (adInfo.isEnabled()) {
                            videoPlayView.pause();
                        }
                        break;
                    case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                        lineAnimView.hideLine();
                        break;
                }
                return false;
            }
        });

        videoPlayView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                // The default message is the network-error string. extra == 1 with a network type
                // other than 0 counts as buffering: show the loading toast and line and return
                // before the error toast. Any other extra with a network shows the play-failed
                // message; with type 0 the network-error message is kept.
                int messageId = R.string.common_net_error;
                if (extra == 1) {
                    if (NetworkUtils.getNetworkType(activity) != 0) {
                        //提示当前正在缓冲
                        ToastUtils.show(R.string.douyin_video_loading);
                        lineAnimView.showLine();
                        return false;
                    }
                } else if (NetworkUtils.getNetworkType(activity) != 0) {
                    messageId = R.string.douyin_video_play_failed;
                }
                ToastUtils.show(messageId);
                return false;
            }
        });

        videoPlayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                ClickFilter.isIntervalPassed();
            }
        });
    }

    //更新视频显示比例
    private void updateVideoScale() {
        List<DouYinVideoEntity.VideojsBean> videojs = entity.getVideojs(); //获取视频信息
        // With no video sources, videoUrl and scaleMode keep their earlier values, which bindData
        // still passes to the player.
        if (videojs == null || videojs.size() <= 0) return;

        DouYinVideoEntity.VideojsBean videosObj = videojs.get(0);
        videoUrl = videosObj.getSrc();
        int width = videosObj.getWidth();
        int height = videosObj.getHeight();
        // Integer ratio width*100/height: 720x1280 gives 56, so mode 1 with CENTER_CROP; 1280x720
        // gives 177, so mode 0 with FIT_CENTER. A zero width or height also falls to mode 1.
        if (width > 0 && height > 0 && ((width * 100) / height) != 56) {
            scaleMode = 0;
            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            scaleMode = 1;
            coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    //显示视频信息
    private void bindVideoInfo() {
        String content = ResUtils.getStringById(R.string.click_to_detail);
        videoInfoLayout.setVisibility(View.VISIBLE);
        downloadAdText.setText(content);
        nicknameText.setText(entity.getUsername());   //赋值用户昵称
        zanCountText.setText(TextHelper.formatCount(entity.getZan()));  //赋值点赞数量
        if (TextUtils.isEmpty(entity.getTitle())) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setText(entity.getTitle());
            titleText.setVisibility(VISIBLE);
        }
        portraitView.setVisibility(VISIBLE);
        // The icon follows liked, which persists from any earlier entry bound to this view.
        zanIcon.setImageResource(liked ? R.drawable.small_video_red_zan : R.drawable.small_video_white_zan);
    }

    /**
     * Reached only through reportClick in this view.
     */
    private void reportAdEvent() {
        if (adInfo.hasRecords()) {
            // Sends the bound entity with this page's SwipeInfo, whose extra value is the flushed
            // records. This only happens when records exist, so an empty batch is never reported.
            statistics.setExtraValue(adInfo.flushRecords());
            // The page name is always "1" for reports from this view.
            statistics.setPageName("1");
            VideoStatReporter.reportPlay(entity, statistics, adInfo);
        }
    }

    private boolean isBlocked() {
        // An entry counts as blocked when its review result is "2" or blk is nonzero; play() never
        // starts playback for it and keeps its cover hidden.
        return "2".equals(entity.getReviewresult()) || entity.getBlk() != 0;
    }

    private void expandDownloadArea() {
        // The early return while visible keeps a second animator from running over the first.
        if (downloadAdLayout.getVisibility() == VISIBLE) return;
        downloadAdLayout.setVisibility(View.VISIBLE);
        // Height grows from 0 to 35dp, with layout requested on each frame; the animator is kept
        // in the tag so a collapse can cancel it mid-run, and the end listener clears the tag.
        ValueAnimator animator = ValueAnimator.ofInt(0, DensityUtils.dp2px(35));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                downloadAdLayout.getLayoutParams().height = (int) animation.getAnimatedValue();
                downloadAdLayout.requestLayout();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                downloadAdLayout.setTag(null);
            }
        });
        downloadAdLayout.setTag(animator);
        animator.start();
    }

    //下面区域折叠
    private void collapseDownloadArea() {
        if (downloadAdLayout.getVisibility() != VISIBLE) return;
        // The animator is cancelled first; otherwise its next update would raise the height again
        // after it is zeroed.
        cancelHeightAnimator();
        downloadAdLayout.getLayoutParams().height = 0;
        downloadAdLayout.requestLayout();
        downloadAdLayout.setVisibility(View.GONE);
    }

    @Override
    protected void initView(Context mContext) {
        // The context must be an Activity, or the cast throws ClassCastException; the activity is
        // later used for clipboard copies and network checks.
        this.activity = (Activity) mContext;
        inflate(activity, R.layout.item_vertical_douyin_video, this);

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        portraitView = (ImageView) findViewById(R.id.iv_portrait);
        coverImage = (ImageView) findViewById(R.id.iv_cover_image);
        coverView = findViewById(R.id.iv_cover_view);
        zanIcon = (ImageView) findViewById(R.id.iv_video_zan);
        adLogo = (ImageView) findViewById(R.id.iv_ad_logo);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);   //作者昵称
        titleText = (TextView) findViewById(R.id.tv_video_title);    //视频标题
        adLabelText = (TextView) findViewById(R.id.tv_ad_label);   //广告标签
        zanCountText = (TextView) findViewById(R.id.tv_video_zan_num);  //点赞数量
        videoPlayView = (DouYinVideoPlayView) findViewById(R.id.videoPlayView);         //播放器
        lineAnimView = (LineAnimalView) findViewById(R.id.line_anim_view);   //播放动效
        loveAnimView = (LoveAnimationView) findViewById(R.id.love_anim_view);  //爱心动画
        zanLayout = (LinearLayout) findViewById(R.id.zan_layout);   //赞
        videoInfoLayout = (ViewGroup) findViewById(R.id.layout_video_info);  //视频信息
        downloadAdLayout = (ViewGroup) findViewById(R.id.download_ad_layout); //下面下载区域
        downloadAdText = (TextView) findViewById(R.id.download_ad_text);       //下载文字提示
        creativeArea = findViewById(R.id.creative_area); //广告创意区域

        // Listeners are bound only after every view has been found, since binding dereferences
        // them.
        bindListeners();
    }

    @Override
    public void bindData(DouYinVideoEntity entity, PlayReport playReport, String channelName, int position) {
        this.entity = entity;
        this.adInfo = playReport;
        // Each bind gets a new SwipeInfo, so page source and report values never carry over
        // between entries.
        this.statistics = new SwipeInfo();
        updateVideoScale();       //更新视频缩放
        bindVideoInfo();          //显示视频信息
        // Uses videoUrl and scaleMode set by updateVideoScale above, so that call must come first.
        videoPlayView.setVideoData(videoUrl, scaleMode, entity);   //设置播放数据
        loveAnimView.setNeedAnim(false);
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void play(String source) {
        playing = true;
        paused = false;
        statistics.setPageSource(source);
        // The loading line is shown before reset; blocked entries then hide both cover and line
        // and skip startPlayback, so they stay idle.
        lineAnimView.showLine();
        videoPlayView.reset();
        if (isBlocked()) {
            coverView.setVisibility(View.GONE);
            lineAnimView.hideLine();
        } else {
            coverView.setVisibility(View.VISIBLE);
            videoPlayView.startPlayback();
        }
    }

    @Override
    public boolean onBackPressed() {
        videoPlayView.dismissAd();
        return false;
    }

    @Override
    public void stop() {
        playing = false;
        collapseDownloadArea();
        // Cover visibility matches play(): hidden for blocked entries, shown otherwise.
        if (isBlocked()) {
            coverView.setVisibility(View.GONE);
        } else {
            coverView.setVisibility(View.VISIBLE);
        }
        lineAnimView.hideLine();
        videoPlayView.stop();
    }

    @Override
    public void pause() {
        // Does not set paused, so a later resume() restarts playback; only the touch hide path
        // blocks resume.
        videoPlayView.pause();
    }

    @Override
    public void resume() {
        if (!paused) {
            videoPlayView.resume();
        }
    }

    @Override
    public void release() {
        // Cancelling the height animator keeps its update callback from touching the layout after
        // release.
        videoPlayView.stop();
        cancelHeightAnimator();
    }

    @Override
    public boolean isPlaying() {
        // Reports the flag set by play() and stop(), not the player's state; pause() leaves it
        // true.
        return playing;
    }

    @Override
    public void onPageShow() {

    }

    @Override
    public boolean isLayerAdShowing() {
        return false;
    }

    @Override
    public void setLayerAdView(View container) {

    }

    @Override
    public void onPageHide() {

    }

    @Override
    public ViewGroup getLayerAdContainer() {
        return rootLayout;
    }

    @Override
    public View getLayerAdView() {
        return null;
    }

    @Override
    public void onPageRefresh() {

    }

    @Override
    public void onMobileNetwork() {
        // The mobile-data toast appears only while the player is actually playing.
        if (videoPlayView.isPlaying()) {
            ToastUtils.show(R.string.is_playing_with_traffic);
        }
    }

    @Override
    public void onNetworkRecovered() {
        // Playback restarts only when the player is in its error state.
        if (videoPlayView.isError()) {
            videoPlayView.startPlayback();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.zan_layout) {
            // Taps within ClickFilter's interval are dropped, so a quick double tap does not
            // toggle twice.
            if (!ClickFilter.isIntervalPassed()) {
                return;
            }
            liked = !liked;
            zanIcon.setImageResource(liked ? R.drawable.small_video_red_zan : R.drawable.small_video_white_zan);
        }
    }

    /**
     * Sends a report only when the PlayReport holds records.
     */
    public void reportClick() {
        reportAdEvent();
    }
}
