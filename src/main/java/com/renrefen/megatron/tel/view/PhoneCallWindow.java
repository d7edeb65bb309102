/*
 * Manages one call-show overlay per instance. show either adds a full-screen window through
 * WindowManager or, without overlay permission, starts PhoneCallActivity, and dismiss undoes both.
 * The view tree is built on the first overlay show and reused afterwards; attached records whether
 * it is in the window manager, so each add is matched by one remove. From show until dismiss the
 * instance is CallNotifier's listener, so a successful answer hides the buttons and starts the
 * timer, and failures show a toast. The static bindActions and playVideo are shared with
 * PhoneCallActivity.
 */
package com.renrefen.megatron.tel.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.tel.action.CallAction;
import com.renrefen.megatron.tel.notifier.CallNotifier;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.http.HttpRequests;
import com.tellelix.tracker.TrackMethodHook;

import java.io.File;

/**
 * 来电悬浮窗：全屏播放来电秀视频，显示来电号码、归属地和接听/挂断按钮；
 * 没有悬浮窗权限时改为打开 PhoneCallActivity
 */
public class PhoneCallWindow implements CallNotifier.CallListener {
    private final Context context;
    private final String videoUrl;
    private final CallAction callAction;
    private WindowManager windowManager;
    private View rootView;
    private VideoView videoView;
    private CallHeaderView headerView;
    private View actionsView;
    private boolean attached;

    public PhoneCallWindow(Context context, String videoUrl, CallAction callAction) {
        // The application context is kept when there is one, so the overlay does not hold an
        // Activity; otherwise the given context is used.
        this.context = context.getApplicationContext() == null ? context : context.getApplicationContext();
        this.videoUrl = videoUrl;
        this.callAction = callAction;
    }

    /**
     * @param remoteNumber 来电号码
     * @param show         true 为来电（显示接听、挂断按钮），false 只展示视频
     */
    public void show(String remoteNumber, boolean show) {
        // Registered before the permission check, so answer results reach this instance on both
        // the overlay path and the activity path.
        CallNotifier.setListener(this);
        if (!canDrawOverlays()) {
            PhoneCallActivity.start(context, remoteNumber, videoUrl);
            return;
        }
        if (rootView == null) {
            createView();
        }
        actionsView.setVisibility(show ? View.VISIBLE : View.GONE);
        headerView.setPhoneNumber(remoteNumber);
        rootView.setVisibility(View.VISIBLE);
        if (!attached) {
            try {
                // A failed add leaves attached false and returns before playback, so the next show
                // tries the add again.
                windowManager.addView(rootView, createLayoutParams());
                attached = true;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        playVideo(videoView, videoUrl);
    }

    /**
     * Before the first overlay show headerView is null, so a number update opens PhoneCallActivity
     * instead.
     */
    public void updateNumberInfo(String remoteNumber) {
        if (headerView != null) {
            headerView.setPhoneNumber(remoteNumber);
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
            }
        } else {
            PhoneCallActivity.start(context, remoteNumber, videoUrl);
        }
    }

    /**
     * 隐藏但不移除悬浮窗
     */
    public void hide() {
        if (rootView != null) {
            // The window stays attached, so a later show only makes it visible again and restarts
            // the video.
            rootView.setVisibility(View.GONE);
            videoView.pause();
        }
    }

    /**
     * 移除悬浮窗，关闭来电页
     */
    public void dismiss() {
        // The listener and the activity page are released first, which also covers the activity
        // path where rootView was never built.
        CallNotifier.setListener(null);
        PhoneCallActivity.close();
        if (rootView == null) {
            return;
        }
        videoView.stopPlayback();
        headerView.stopTimer();
        if (attached) {
            try {
                windowManager.removeView(rootView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // attached is reset even when removal throws, so a later show adds the view again.
            attached = false;
        }
    }

    @Override
    public void onAnswered() {
        // actionsView is null only when no overlay view was built, as on the activity path, and
        // then nothing changes here.
        if (actionsView != null) {
            actionsView.setVisibility(View.GONE);
            headerView.startTimer();
        }
    }

    @Override
    public void onAnswerFailed() {
        ToastUtils.show(R.string.tel_answer_failed);
    }

    @Override
    public void onDisconnectFailed() {
        ToastUtils.show(R.string.tel_disconnect_failed);
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    private void createView() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.window_phone_call, null);
        videoView = rootView.findViewById(R.id.vv_call_video);
        headerView = rootView.findViewById(R.id.call_header);
        actionsView = rootView.findViewById(R.id.ll_call_actions);
        bindActions(rootView, callAction);
    }

    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // TYPE_APPLICATION_OVERLAY is the overlay type required from O on; earlier versions use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSLUCENT;
        // NOT_FOCUSABLE leaves key input to the window below, and SHOW_WHEN_LOCKED lets the
        // overlay appear above the lock screen.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    /**
     * 接听、挂断按钮交给 CallAction
     */
    static void bindActions(View root, final CallAction callAction) {
        root.findViewById(R.id.tv_call_answer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                callAction.answer();
            }
        });
        root.findViewById(R.id.tv_call_hang_up).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                callAction.disconnect();
            }
        });
    }

    /**
     * 循环静音播放来电秀视频：本地文件直接播放，网络地址按后端设置解析
     */
    static void playVideo(VideoView videoView, String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) {
            return;
        }
        // A string that names an existing local file is played directly; anything else is passed
        // through HttpRequests.resolveUrl first.
        if (new File(videoUrl).exists()) {
            videoView.setVideoPath(videoUrl);
        } else {
            videoView.setVideoPath(HttpRequests.resolveUrl(videoUrl));
        }
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Looping keeps the clip playing for as long as the page is shown.
                mp.setLooping(true);
                // 铃声由系统播放
                mp.setVolume(0f, 0f);
            }
        });
        videoView.start();
    }
}
