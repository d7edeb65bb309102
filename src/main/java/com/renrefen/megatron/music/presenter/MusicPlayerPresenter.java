/*
 * Presenter for the music player activity that runs the same ad, permission, download and
 * set-ringtone flow as BaseMediaSourcePresenter, but tracks only the media source and no list
 * position. showSetRingAd leads to downloadMusic, which checks permissions through
 * getDialogDelegate, downloads into the "Megatron" directory under a progress dialog, and passes
 * the file to the activity's onRingDownloaded. setRingFromFile then sets a file as the ringtone
 * and reports the achievement. pendingSource holds the track stopped by the permission dialog, and
 * onResume resumes it once write-settings access is granted. The file extension comes from
 * BaseMediaSourcePresenter.urlFileExtension.
 */
package com.renrefen.megatron.music.presenter;

import android.app.Activity;

import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.dialog.RingAdDialog;
import com.renrefen.megatron.common.dialog.RingPermissionDialog;
import com.renrefen.megatron.music.dialog.SetRingProgressDialog;
import com.renrefen.megatron.music.ring.ColorRingSetter;
import com.renrefen.megatron.music.view.MusicPlayerActivity;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.ringset.setter.RingSetCallback;
import com.renrefen.megatron.ringset.setter.RingSetExecutor;
import com.renrefen.megatron.ringset.setter.RingSetHelper;
import com.renrefen.megatron.ringset.setter.RingSetTask;
import com.renrefen.megatron.task.TaskManager;
import com.renrefen.megatron.utils.DailyFlagStore;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.download.DownloadCallback;
import com.pelraria.lib.common.download.Downloader;
import com.pelraria.lib.common.util.ApkFileUtils;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.ThreadUtils;
import com.pelraria.lib.common.log.LogUtils;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 不继承于BaseMediaSourcePresenter，这里有大量的重复内容
 */
public class MusicPlayerPresenter extends LoadHintDelegate<MusicPlayerActivity> {

    /**
     * 成就打点类型
     */
    public @interface AchievementDotType {
    }

    /**
     * 铃声下载进度Dialog
     */
    private SetRingProgressDialog ringProgressDialog;
    /**
     * 铃声广告Dialog
     */
    private RingAdDialog ringAdDialog;
    /**
     * 设置铃声的权限Dialog
     */
    private RingPermissionDialog ringPermissionDialog;
    /**
     * 保存着待设置铃声文件
     */
    private MusicMediaSource pendingSource;

    /**
     * 显示铃声下载进度条
     */
    private void showRingProgressDialog() {
        // The dialog needs a live activity, so nothing is shown after the host is destroyed.
        if (isHostDestroyed()) {
            return;
        }

        // An existing dialog is reused with its progress reset to 0, so a new download starts from
        // an empty bar.
        if (CommonUtils.isNull(ringProgressDialog)) {
            ringProgressDialog = new SetRingProgressDialog(getActivity());
        } else {
            ringProgressDialog.updateProgress(0, 0);
        }

        ringProgressDialog.show();

        ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_RING_DOWNLOADING, null);
    }

    /**
     * 关闭铃声下载进度条
     */
    private void dismissRingProgressDialog() {
        if (CommonUtils.isNull(ringProgressDialog)) {
            return;
        }

        if (ringProgressDialog.isShowing()) {
            ringProgressDialog.dismiss();
        }

        // A null field makes the later `!= null` checks in onProgress and setRingFromFile fail,
        // and the next show builds a new dialog.
        ringProgressDialog = null;
    }

    /**
     * 执行权限检测
     *
     * @return true 有权限可执行铃声设置 false 无权限不执行下载铃声后续操作
     */
    private boolean checkRingSetting(boolean showPermissionDialogIfNeeded) {
        // Returns the state before any request, so the grant is only seen by a later check.
        boolean has = RingSetHelper.canWriteSettings(AppContext.getContext());

        if (!has && showPermissionDialogIfNeeded) {
            RingSetHelper.requestWriteSettings(AppContext.getContext());
        }

        return has;
    }

    /**
     * 弹出Dialog，用来获得权限允许设置铃声
     *
     * @return true 表示可直接设置铃声 false 请求权限等操作
     */
    private boolean getDialogDelegate() {
        // Both the dialog's permissions and write-settings access must be granted for the download
        // to continue without a dialog.
        if (CommonUtils.hasAllPermissions(AppContext.getContext(), RingPermissionDialog.getRequiredPermissions()) && checkRingSetting(false)) {
            return true;
        }
        if (CommonUtils.isNull(getActivity())) {
            return false;
        }
        // Kept in a field because initLoadHint only resumes while this dialog is still showing.
        ringPermissionDialog = new RingPermissionDialog(getActivity(), 100L).setListener(new RingPermissionDialog.OnActionListener() {
            @Override
            public boolean onConfirm(@NotNull RingPermissionDialog ringPermissionDialog, long delay) {
                // The dialog stays open while write-settings access is requested, so initLoadHint
                // can find it showing when the activity resumes.
                if (RingSetHelper.canWriteSettings(AppContext.getContext()) && !CommonUtils.isNull(ringPermissionDialog) && ringPermissionDialog.isShowing()) {
                    ringPermissionDialog.dismiss();
                }
                MusicPlayerPresenter.this.checkRingSetting(true);
                return true;
            }

            @Override
            public boolean onCancel(@NotNull RingPermissionDialog ringPermissionDialog, long delay) {
                if (!CommonUtils.isNull(ringPermissionDialog) && ringPermissionDialog.isShowing()) {
                    ringPermissionDialog.dismiss();
                }
                return true;
            }
        });

        ringPermissionDialog.show();
        ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_SET_RING_OPEN_PERMISSION_DIALOG_SHOW, null);

        // Stops downloadMusic; pendingSource already holds the track for initLoadHint.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume re-checks, so a grant given while the activity was in the background
        // restarts the pending download.
        initLoadHint();
    }

    /**
     * 检测回来之后
     */
    private void initLoadHint() {
        if (CommonUtils.isNull(ringPermissionDialog) || !ringPermissionDialog.isShowing()) {
            return;
        }

        //有开启权限，但是还没有执行后续步骤
        if (RingSetHelper.canWriteSettings(AppContext.getContext())) {
            // Without a pending source there is nothing to resume, even with access granted.
            if (CommonUtils.isNull(pendingSource)) {
                return;
            }
            ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_MODIFY_SETTING_CONFIG_SUCCESS, null);
            // The dialog is closed and pendingSource cleared first; downloadMusic stores it again.
            MusicMediaSource source = pendingSource;
            dismissDialog(ringPermissionDialog);
            pendingSource = null;
            downloadMusic(source);
        }
    }

    /**
     * 铃声广告展示之后点击了进入
     *
     * @param mediaSource 音乐资源文件
     */
    public void showSetRingAd(final MusicMediaSource mediaSource) {
        if (CommonUtils.isNull(mediaSource)) {
            return;
        }
        // Status "1" is set before the ad; setRingFromFile sets "3" after success.
        mediaSource.setSetRingStatus("1");
        // The previous ad dialog is closed so only the newest one is held.
        dismissDialog(ringAdDialog);
        ringAdDialog = new RingAdDialog(getActivity(), 100L);
        ringAdDialog.setDelegate(this);
        ringAdDialog.setListener(new RingAdDialog.OnRewardCompleteListener() {
            @Override
            public void onComplete(boolean success, @Nullable String msg) {
                // A failed ad only shows its message, if there is one; no download starts.
                if (!success) {
                    if (!CommonUtils.isCharSequenceEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                    return;
                } else {
                    DailyFlagStore.markShownToday(mediaSource.getId(), false);
                }
                ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_LOOK_SET_RING_AD_SUCCESS, null);
                downloadMusic(mediaSource);
            }

        }).show();
    }

    /**
     * 下载指定的铃声资源，基于音乐文件下载
     *
     * @param mediaSource 音乐资源文件
     */
    public void downloadMusic(MusicMediaSource mediaSource) {
        // Stored before the checks so a run stopped by the permission dialog can be replayed.
        pendingSource = mediaSource;
        if (CommonUtils.isNull(mediaSource)) {
            return;
        }
        if (!getDialogDelegate()) {
            return;
        }

        String title = mediaSource.getTitle();
        String audiourl = mediaSource.getAudiourl();

        // A missing title or URL cannot produce a file name.
        if (CommonUtils.isAnyEmpty(title, audiourl)) {
            if (!isHostDestroyed()) {
                getView().showMessage("下载失败");
            }
            return;
        }

        //如果没有存储权限也不要下载
        if (!CommonUtils.hasPermission(AppContext.getContext(), "android.permission.READ_EXTERNAL_STORAGE")
                && !CommonUtils.hasPermission(AppContext.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Reached only when both read and write storage permissions are missing; either one is
            // enough to continue.
            if (!isHostDestroyed()) {
                getView().showMessage("无存储权限");
            }
            return;
        }

        String musicPath = null;
        try {
            // Errors are logged and then treated as an empty path below.
            musicPath = ApkFileUtils.getDirectoryPath(AppContext.getContext(), "Megatron");
        } catch (Exception e) {
            LogUtils.error(e);
        }

        if (CommonUtils.isCharSequenceEmpty(musicPath)) {
            if (!isHostDestroyed()) {
                getView().showMessage("下载失败");
            }
            return;
        }

        // Name = title + the extension of the URL's last path part, without query or fragment,
        // e.g. ".mp3".
        final File file = new File(musicPath + File.separator + title
                + BaseMediaSourcePresenter.urlFileExtension(audiourl));

        // The title is part of the file name, so a resolved path outside the music directory is
        // refused.
        if (!isInsideDirectory(new File(musicPath), file)) {
            if (!isHostDestroyed()) {
                getView().showMessage("下载失败");
            }
            return;
        }

        // Opened before the download; onFail and the setRingFromFile callbacks close it.
        showRingProgressDialog();

        Downloader.download(audiourl, file, 2, new DownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if (isHostDestroyed()) {
                    return;
                }
                getView().onStartDownload();
            }

            @Override
            public void onProgress(int total, long current) {
                super.onProgress(total, current);

                if (isHostDestroyed()) {
                    return;
                }

                //进度条展示到100，才能确保设置铃声成功

                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                    // Capped at 99 so that 100 is only shown once setRingFromFile succeeds.
                    ringProgressDialog.updateProgress(100, Math.min(99, total));
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                if (isHostDestroyed()) {
                    return;
                }
                getView().showMessage("下载失败");
                dismissRingProgressDialog();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if (isHostDestroyed()) {
                    return;
                }
                // The activity receives the file; the ringtone is set only when setRingFromFile is
                // called with it.
                getView().onRingDownloaded(mediaSource, file);
            }
        });
    }

    /**
     * 通常是创建好了文件
     */
    public void setRingFromFile(final MusicMediaSource source, final File file) {
        if (isHostDestroyed()) {
            return;
        }
        // Requires an existing regular file and a titled source; the title is the ringtone name.
        if (CommonUtils.isNull(file) || !file.exists() || !file.isFile() || CommonUtils.isNull(source) || CommonUtils.isCharSequenceEmpty(source.getTitle())) {
            return;
        }
        final String path = file.getAbsolutePath();
        LogUtils.info("set ring: title = " + source.getTitle() + ", file = " + path);
        RingSetExecutor.getInstance().execute(new RingSetTask(1, getActivity(), path, source.getTitle(), false, new RingSetCallback() {
            @Override
            public void onSuccess(int type, String title, String resultPath) {
                // The cache entries are written before the isHostDestroyed check, so they are kept
                // after the activity closes.
                ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_SET_RING_SUCCESS, null);

                //铃声设置成功后，标记缓存
                CacheHelper.putBoolean("has_set_new_ring", true);
                //缓存文件路径
                CacheHelper.putString("sp_ringtone_audio_file_key", path);

                // The bar is filled to 100 and then the dialog is closed.
                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                    ringProgressDialog.updateProgress(100, 100);
                    dismissRingProgressDialog();
                }

                if (isHostDestroyed()) {
                    return;
                }

                // The ring count and status "3" are changed on the shared source object that
                // onRingSet receives.
                source.setSetRing(true);
                source.setSetRingCount(source.getSetRingCount() + 1);
                source.setSetRingStatus("3");

                // The activity update is posted to the UI thread, because the callback's thread is
                // not fixed here.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getView().onRingSet(source);
                    }
                });
                reportAchievementDot("3", source);
            }

            @Override
            public void onFailure(int type, String title, String resultPath) {
                // Failure and denial both close the progress dialog and show a toast, leaving the
                // source unchanged.
                dismissRingProgressDialog();
                ToastUtils.show("铃声设置失败");
            }

            @Override
            public void onPermissionDenied(int type, String title, String resultPath) {
                dismissRingProgressDialog();
                ToastUtils.show("未授权设置铃声权限");
            }
        }));
    }
    /**
     * 成就任务：播放、完成、设置铃声、分享
     *
     * @param type         成就任务打点类型
     * @param mediaSuource 音乐资源
     */
    public void reportAchievementDot(@AchievementDotType String type, MusicMediaSource mediaSuource) {
        // Skipped without a type, a source and a non-empty id.
        if (CommonUtils.isAnyEmpty(type, mediaSuource) || CommonUtils.isCharSequenceEmpty(mediaSuource.getId())) {
            return;
        }
        // Uses the host activity as the context and skips the report when it is null.
        Activity context = getActivity();
        if (CommonUtils.isNull(context)) {
            return;
        }
        TaskManager.INSTANCE.reportDot(context, type, mediaSuource.getId(), mediaSuource.getTitle());
    }

    public boolean checkPlayable(MusicMediaSource mediaSource) {
        // Returns the result of ColorRingSetter.setAsColorRing with the host activity and true.
        return ColorRingSetter.setAsColorRing(getActivity(), mediaSource, true);
    }

    @Override
    public void onDestroy() {
        // The progress dialog is closed before the base teardown.
        dismissRingProgressDialog();
        super.onDestroy();
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Canonical paths resolve ".." and links before the prefix test.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending the separator stops "/d/Megatron2/x" from passing for the base
            // "/d/Megatron".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


}
