/*
 * Full-screen call page that stands in for the overlay, using the same layout and
 * PhoneCallWindow's static helpers. It keeps a weak reference to the live instance, so
 * PhoneCallWindow can finish it through the static close() without keeping it in memory. Because
 * it starts single-top, a repeat start reaches the same instance through onNewIntent, which
 * rebinds the number and video.
 */
package com.renrefen.megatron.tel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.VideoView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.renrefen.megatron.R;
import com.renrefen.megatron.tel.impl.ForegroundCallActionImpl;
import com.renrefen.megatron.tel.presenter.PhoneCallWindowPresenter;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 来电页：没有悬浮窗权限时代替悬浮窗，在锁屏上展示来电秀视频、号码和归属地
 */
@RequiresPresenter(PhoneCallWindowPresenter.class)
public class PhoneCallActivity extends BaseActivity<PhoneCallWindowPresenter> {
    static final String EXTRA_PHONE_NUMBER = "phone_number";
    static final String EXTRA_VIDEO_URL = "video_url";

    private static WeakReference<PhoneCallActivity> current;

    private CallHeaderView headerView;
    private VideoView videoView;

    public static void start(Context context, String phoneNumber, String videoUrl) {
        Intent intent = new Intent(context, PhoneCallActivity.class);
        intent.putExtra(EXTRA_PHONE_NUMBER, phoneNumber);
        intent.putExtra(EXTRA_VIDEO_URL, videoUrl);
        // NEW_TASK is required when starting from a non-activity context such as the application
        // context PhoneCallWindow passes. SINGLE_TOP routes a repeat start into onNewIntent
        // instead of stacking a second page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 通话结束，关闭来电页
     */
    public static void close() {
        PhoneCallActivity activity = current == null ? null : current.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.window_phone_call;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Set before binding, so close() can find this page as soon as it exists.
        current = new WeakReference<>(this);
        getPresenter().showOverLockScreen(getWindow());
        headerView = findViewById(R.id.call_header);
        videoView = findViewById(R.id.vv_call_video);
        bindCall(getIntent());
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
        // The buttons on this page always go through ForegroundCallActionImpl, whatever CallAction
        // the overlay was given.
        PhoneCallWindow.bindActions(getWindow().getDecorView(), new ForegroundCallActionImpl());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        bindCall(intent);
    }

    @Override
    protected void onDestroy() {
        videoView.stopPlayback();
        headerView.stopTimer();
        // Cleared only while it still points to this page, so an older instance being destroyed
        // cannot wipe a newer one's reference.
        if (current != null && current.get() == this) {
            current = null;
        }
        super.onDestroy();
    }

    private void bindCall(Intent intent) {
        headerView.setPhoneNumber(intent.getStringExtra(EXTRA_PHONE_NUMBER));
        PhoneCallWindow.playVideo(videoView, intent.getStringExtra(EXTRA_VIDEO_URL));
    }
}
