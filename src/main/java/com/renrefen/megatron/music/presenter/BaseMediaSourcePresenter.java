/*
 * Base presenter for the music list fragments: it finds next and previous items, toggles likes,
 * sends report events, and runs the flow that turns a track into a ringtone. That flow is:
 * showSetRingAd gets a rewarded-ad result, then calls downloadMusic. downloadMusic checks
 * permissions through getDialogDelegate, downloads the audio into the "Megatron" directory while a
 * progress dialog is shown, and hands the file to the view's onRingDownloaded. setRingFromFile
 * then sets a downloaded file as the ringtone through RingSetExecutor. pendingSource and
 * pendingPosition hold the track that was stopped by the permission dialog, and onResume replays
 * it once write-settings access is granted. Subclasses supply showMessage, which both notice
 * methods go through.
 */
package com.renrefen.megatron.music.presenter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelraria.lib.common.util.StringConvertUtils;
import com.renrefen.megatron.common.bean.MusicMediaSource;
import com.renrefen.megatron.common.bean.StageTask;
import com.renrefen.megatron.common.dialog.RingAdDialog;
import com.renrefen.megatron.common.dialog.RingPermissionDialog;
import com.renrefen.megatron.common.serverbean.ServerCommonResult;
import com.renrefen.megatron.music.adapter.MusicMediaSourceAdapter;
import com.renrefen.megatron.music.api.MusicApi;
import com.renrefen.megatron.music.dialog.SetRingProgressDialog;
import com.renrefen.megatron.music.ring.ColorRingSetter;
import com.renrefen.megatron.music.view.BaseMediaSourceFragment;
import com.renrefen.megatron.report.ReportHelper;
import com.renrefen.megatron.report.RingReporter;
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
import com.pelraria.business.app.base.callback.ResultListener;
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
import java.util.List;
import java.util.Random;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 所有音乐列表类的基类Presenter
 */
public abstract class BaseMediaSourcePresenter<T extends BaseMediaSourceFragment> extends LoadHintDelegate<T> {
    //-1代表无效数据
    public static final int INVALID_INDEX = -1;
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
     * Stored together with pendingSource by downloadMusic and reset to INVALID_INDEX when
     * initLoadHint consumes the pair; initLoadHint only resumes when both are set.
     */
    private int pendingPosition;

    /**
     * 显示铃声下载进度条
     */
    private void showRingProgressDialog() {
        // The dialog is built on getActivity(), so nothing is shown once the host is gone.
        if (isHostDestroyed()) {
            return;
        }

        // An existing dialog is reused and its progress reset to 0, so a second download does not
        // start from the previous bar position.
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

        // Clearing the field makes the `ringProgressDialog != null` checks in onProgress and
        // setRingFromFile fail afterwards, and the next showRingProgressDialog builds a fresh
        // dialog.
        ringProgressDialog = null;
    }

    /**
     * 执行权限检测
     *
     * @return true 有权限可执行铃声设置 false 无权限不执行下载铃声后续操作
     */
    private boolean checkRingSetting(boolean showPermissionDialogIfNeeded) {
        // The result is the state before any request, so a call with true still returns false; the
        // grant only shows up on a later check such as initLoadHint.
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
        // Both the dialog's runtime permissions and write-settings access are needed; with both
        // granted no dialog is shown and downloadMusic continues at once.
        if(CommonUtils.hasAllPermissions(AppContext.getContext(), RingPermissionDialog.getRequiredPermissions()) && checkRingSetting(false)) {
            return true;
        }
        if (CommonUtils.isNull(getActivity())) {
            return false;
        }
        // The dialog is kept in a field because initLoadHint only resumes the pending download
        // while this same dialog is still showing.
        ringPermissionDialog = new RingPermissionDialog(getActivity(), 100L).setListener(new RingPermissionDialog.OnActionListener() {
            @Override
            public boolean onConfirm(@NotNull RingPermissionDialog ringPermissionDialog, long delay) {
                // The dialog is closed only when write-settings access is already granted.
                // Otherwise it stays open while access is requested, which is what lets
                // initLoadHint on return find it showing and resume the download.
                if(RingSetHelper.canWriteSettings(AppContext.getContext()) && !CommonUtils.isNull(ringPermissionDialog) && ringPermissionDialog.isShowing()) {
                    ringPermissionDialog.dismiss();
                }
                BaseMediaSourcePresenter.this.checkRingSetting(true);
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

        // False stops downloadMusic here; the track was already saved in pendingSource and
        // pendingPosition, so initLoadHint can replay it.
        return false;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-checked on every resume, so a write-settings grant made while the page was in the
        // background restarts the pending download.
        initLoadHint();
    }
    /**
     * 检测回来之后
     */
    private void initLoadHint() {
        // Nothing to resume unless the permission dialog opened by getDialogDelegate is still on
        // screen.
        if (CommonUtils.isNull(ringPermissionDialog) || !ringPermissionDialog.isShowing()) {
            return;
        }

        //有开启权限，但是还没有执行后续步骤
        if (RingSetHelper.canWriteSettings(AppContext.getContext())) {
            // Both halves of the pending pair are needed; an INVALID_INDEX position counts as no
            // pending download.
            if (CommonUtils.isNull(pendingSource) || pendingPosition == INVALID_INDEX) {
                return;
            }
            ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_MODIFY_SETTING_CONFIG_SUCCESS, null);
            // The dialog is closed and the pending pair cleared first; downloadMusic stores it
            // again.
            MusicMediaSource source = pendingSource;
            int position = pendingPosition;
            dismissDialog(ringPermissionDialog);
            pendingSource = null;
            pendingPosition = INVALID_INDEX;
            downloadMusic(source, position);
        }
    }
    /**
     * 查找对应Bean实体所对应的位置
     *
     * @return Position值
     */
    public int findPosition(BaseQuickAdapter adapter, MusicMediaSource mediaSource) {
        // Linear search by id that skips null entries and returns the first match; for example,
        // data [A, null, B] searched for B gives 2. An empty adapter or no match gives
        // INVALID_INDEX.
        if (CommonUtils.isAnyEmpty(adapter, mediaSource)) {
            return INVALID_INDEX;
        }

        List list = adapter.getData();

        if (CommonUtils.isCollectionEmpty(list)) {
            return INVALID_INDEX;
        }
        for (int i = 0; i < list.size(); i++) {
            MusicMediaSource each = (MusicMediaSource) list.get(i);
            if (CommonUtils.isNull(each)) {
                continue;
            }
            //ID一样就说明是同一个音源
            if (StringConvertUtils.isEqual(mediaSource.getId(), each.getId())) {
                return i;
            }
        }
        return INVALID_INDEX;
    }

    /**
     * 获取下一个位置
     *
     * @return 下一个位置
     */
    public int getNextPosition(BaseQuickAdapter adapter, MusicMediaSource mediaSource, int curPosition) {
        // Negative positions, including INVALID_INDEX, give INVALID_INDEX, so a failed
        // findPosition result passes straight through.
        if (curPosition < 0) {
            return INVALID_INDEX;
        }

        if (CommonUtils.isAnyEmpty(adapter, mediaSource) || CommonUtils.isNull(adapter.getItemCount())) {
            return INVALID_INDEX;
        }

        // A list of zero or one item always gives 0.
        if (adapter.getItemCount() <= 1) {
            return 0;
        }

        // Steps forward while not on the last item: with 5 items, position 2 gives 3. On the last
        // item of a 2-item list it wraps to 0.
        if (curPosition < (adapter.getItemCount() - 1)) {
            return (curPosition + 1);
        } else if ((adapter.getItemCount() - 2) == 0) {
            return 0;
        }

        //随机下一个位置
        return new Random().nextInt(adapter.getItemCount() - 2);

    }

    /**
     * 喜欢和取消喜欢操作
     */
    public void toggleLike(View view, MusicMediaSourceAdapter adapter, int position) {
        // Positions outside 0..itemCount-1 are ignored, so getItem is only called with a valid
        // index.
        if (CommonUtils.isNull(adapter) || position < 0 || position >= adapter.getItemCount()) {
            return;
        }

        MusicMediaSource mediaSource = (MusicMediaSource) adapter.getItem(position);

        if (CommonUtils.isNull(mediaSource)) {
            return;
        }

        // The count moves according to the state before the tap: liked with znum 10 becomes 9, not
        // liked with 10 becomes 11.
        mediaSource.setZnum(mediaSource.isLike() ? (mediaSource.getZnum() - 1) : (mediaSource.getZnum() + 1));

        // Captured before the view's toggleLike, so the request chosen below follows the state
        // from before the tap.
        boolean like = mediaSource.isLike();

        ((BaseMediaSourceFragment) getView()).toggleLike(mediaSource, position);

        // The server call is sent after the local count and view were already changed; neither
        // callback puts them back.
        if (like) {
            //原来是喜欢：由喜欢——》取消喜欢
            MusicApi.unlike(mediaSource.getId(), mediaSource.getUfr(), new ResultListener<Object>() {
                @Override
                public void onSuccess(Object data) {
                    if (isHostDestroyed()) {
                        return;
                    }
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            });
        } else {
            //取消喜欢——》喜欢
            MusicApi.like(mediaSource.getId(), mediaSource.getUfr(), new ResultListener<ServerCommonResult>() {
                @Override
                public void onSuccess(ServerCommonResult data) {
                    if (isHostDestroyed()) {
                        return;
                    }
                }

                @Override
                public void onFailed(int code, String msg) {

                }
            });
        }
    }

    /**
     * 列表点击事件
     */
    public void reportMusicClick(MusicMediaSource mediaSource) {
        if (CommonUtils.isNull(mediaSource)) {
            return;
        }

        // Page number and position are sent as strings; the two empty strings fill unused report
        // fields.
        RingReporter.reportShow(mediaSource.getId(), mediaSource.getTitle(), mediaSource.getAudiourl(), mediaSource.getPageNum() + "", mediaSource.getPosition() + "", getView().getSourceId(), getView().getSourceKey(), "", "", mediaSource.getIcon());
    }

    /**
     * 显示铃声广告
     */
    public void showSetRingAd(final MusicMediaSource mediaSource, final int position) {
        if (CommonUtils.isNull(mediaSource)) {
            return;
        }
        // The ring status is set to "1" before the ad is shown; setRingFromFile later sets "3"
        // once the ringtone is set.
        mediaSource.setSetRingStatus("1");
        // Any earlier ad dialog is closed first, so the field only ever holds the newest one.
        dismissDialog(ringAdDialog);
        ringAdDialog = new RingAdDialog(getActivity(), 100L);
        ringAdDialog.setDelegate(this);
        ringAdDialog.setListener(new RingAdDialog.OnRewardCompleteListener() {
            @Override
            public void onComplete(boolean success, @Nullable String msg) {
                // A failed or skipped ad only shows its message, if there is one, and never starts
                // the download.
                if (!success) {
                    if (!CommonUtils.isCharSequenceEmpty(msg)) {
                        ToastUtils.show(msg);
                    }
                    return;
                } else {
                    DailyFlagStore.markShownToday(mediaSource.getId(), false);
                }
                ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_LOOK_SET_RING_AD_SUCCESS, null);

                // The ad result reuses the same path as a direct download, including the
                // permission check in getDialogDelegate.
                downloadMusic(mediaSource, position);
            }

        }).show();
    }

    /**
     * 通常是创建好了文件
     */
    public void setRingFromFile(final MusicMediaSource source, final int position, final File file) {
        // Runs only for an existing regular file and a source with a non-empty title; the title
        // becomes the ringtone name passed to RingSetTask.
        if (isHostDestroyed()) {
            return;
        }
        if (CommonUtils.isNull(file) || !file.exists() || !file.isFile() || CommonUtils.isNull(source) || CommonUtils.isCharSequenceEmpty(source.getTitle())) {
            return;
        }
        final String path = file.getAbsolutePath();
        LogUtils.info("set ring: title = " + source.getTitle() + ", file = " + path);
        RingSetExecutor.getInstance().execute(new RingSetTask(1, getActivity(), path, source.getTitle(), false, new RingSetCallback() {
            @Override
            public void onSuccess(int type, String title, String resultPath) {
                // The cache flag and the file path are written before the isHostDestroyed check,
                // so they are kept even if the page has already closed.
                ActiveEventReporter.report(ActiveEvent.MUSIC_PAGE_SET_RING_SUCCESS, null);

                //铃声设置成功后，标记缓存
                CacheHelper.putBoolean("has_set_new_ring", true);
                //缓存文件路径
                CacheHelper.putString("sp_ringtone_audio_file_key", path);

                // The bar is pushed to 100 only here, since onProgress caps it at 99, and then the
                // dialog is closed.
                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                    ringProgressDialog.updateProgress(100, 100);
                    dismissRingProgressDialog();
                }

                if (isHostDestroyed()) {
                    return;
                }

                // The ring count and status "3" are updated on the shared source object, which the
                // view sees through onRingSet.
                source.setSetRing(true);
                source.setSetRingCount(source.getSetRingCount() + 1);
                source.setSetRingStatus("3");

                // The view update is posted to the UI thread, because this callback's thread is
                // not fixed by the code here.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((BaseMediaSourceFragment) getView()).onRingSet(source, position);
                    }
                });

                // "3" is the achievement type reported for a successful ringtone set.
                reportAchievementDot("3", source);
            }

            @Override
            public void onFailure(int type, String title, String resultPath) {
                // Failure and a denied permission both close the progress dialog and show a toast;
                // the source's status is left unchanged.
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
     * 音乐模块，提供通用结构体
     */
    public void reportMusicEvent(MusicMediaSource mediaSource, String gameLog, ReportHelper.ReportCallback callback) {
        if (CommonUtils.isNull(mediaSource)) {
            return;
        }
        // Builds the shared music report from the source and the view's source id and key, with 0
        // and empty strings in the fields this module does not fill.
        ReportHelper.reportEvent(mediaSource.getId(), mediaSource.getTitle(), mediaSource.getAudiourl(), 0,
                mediaSource.isLike(), mediaSource.getMaxDuration(), mediaSource.getGameLog(),
                gameLog, mediaSource.getSetRingStatus(), "", getView().getSourceId()
                , getView().getSourceKey(), "", "", mediaSource.getIcon(), callback);
    }


    /**
     * 一般提示，直接提供上下左右位置
     *
     * @param msg 提示信息
     */
    public void showNotice(String msg, int gravity, int xOffset, String position) {
        // Plain notices go through showMessage with force false; showForcedNotice below passes
        // true.
        showMessage(msg, gravity, xOffset, position, false);
    }

    /**
     * 一般提示，直接提供上下左右位置
     *
     * @param msg 提示信息
     */
    public abstract void showMessage(String msg, int gravity, int xOffset, String position, boolean force);

    /**
     * 强行将信息放到前面来，比如Dialog显示的时候，直接弹出来
     *
     * @param msg      提示信息
     * @param type     位置
     * @param position 上下位置
     */
    public void showForcedNotice(String msg, int type, String position) {
        // Gravity is fixed at 0 and type is passed as the xOffset argument.
        showMessage(msg, 0, type, position, true);
    }

    public void reportAchievementDot(@AchievementDotType String type, MusicMediaSource mediaSuource) {
        // Does nothing without a type, a source and a non-empty id.
        if (CommonUtils.isAnyEmpty(type, mediaSuource) || CommonUtils.isCharSequenceEmpty(mediaSuource.getId())) {
            return;
        }
        // The context comes from the view, not the activity; a null context skips the report.
        Context context = getView().getContext();
        if (CommonUtils.isNull(context)) {
            return;
        }
        TaskManager.INSTANCE.reportDot(context, type, mediaSuource.getId(), mediaSuource.getTitle());
    }

    /**
     * 成就任务：查询阶段任务数据
     */
    public void queryStageTask(boolean diff) {
        // The results reach the view only while the host is alive and the list is non-empty; a
        // failure is only logged.
        TaskManager.INSTANCE.refreshStageTasks(diff, new TaskManager.StageTaskListener() {
            @Override
            public void onStageTasksLoaded(@NotNull List<? extends StageTask> data) {
                if (isHostDestroyed()) {
                    return;
                }

                if (CommonUtils.isCollectionEmpty(data)) {
                    return;
                }

                getView().applyStageTasks(data);
            }

            @Override
            public void onDotReported(@Nullable String errCode, @Nullable String errMsg) {
                if (isHostDestroyed()) {
                    return;
                }
                LogUtils.info("state task query failed! " + errCode + ", " + errMsg);
            }
        }, true);
    }

    /**
     * 铃声彩铃和设置
     *
     * @param mediaSource 展示参数
     */
    public boolean checkPlayable(View view, MusicMediaSource mediaSource) {
        // Delegates to ColorRingSetter.setAsColorRing with the host activity and true, and returns
        // its result.
        return ColorRingSetter.setAsColorRing(getActivity(), mediaSource, true);
    }

    public int getPreviousPosition(BaseQuickAdapter adapter, MusicMediaSource mediaSource, int curPosition) {
        // Mirrors getNextPosition's guards: negative or missing input gives INVALID_INDEX, and one
        // item gives 0.
        if (curPosition < 0) {
            return INVALID_INDEX;
        }

        if (CommonUtils.isAnyEmpty(adapter, mediaSource) || CommonUtils.isNull(adapter.getItemCount())) {
            return INVALID_INDEX;
        }

        if (adapter.getItemCount() <= 1) {
            return 0;
        }

        // Steps back one place, and position 0 wraps to the last item: with 5 items, 3 gives 2 and
        // 0 gives 4.
        if (curPosition > 0) {
            return (curPosition - 1);
        } else if (curPosition == 0) {
            return (adapter.getItemCount() - 1);
        }

        //排除自己
        int position = new Random().nextInt(adapter.getItemCount() - 1);

        if (position == curPosition) {
            return getPreviousPosition(adapter, mediaSource, curPosition);
        }

        return position;
    }

    @Override
    public void onDestroy() {
        // The progress dialog is closed and its reference cleared before the base class tears the
        // host down.
        dismissRingProgressDialog();
        super.onDestroy();
    }

    /**
     * The extension of the URL's last path part, leaving out any query or fragment; "" without one.
     * With "a.b/x.mp3?q=1" that gives ".mp3".
     */
    static String urlFileExtension(String url) {
        String urlPath = url.split("[?#]", 2)[0];
        String lastSegment = urlPath.substring(urlPath.lastIndexOf('/') + 1);
        int dotIndex = lastSegment.lastIndexOf('.');
        return dotIndex < 0 ? "" : lastSegment.substring(dotIndex);
    }

    private static boolean isInsideDirectory(File dir, File file) {
        try {
            // Canonical paths resolve ".." and links, so a title such as "../x" that leads out of
            // the directory makes the check false.
            String base = dir.getCanonicalPath();
            String target = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/d/Megatron2/x" from matching the
            // base "/d/Megatron".
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 下载指定的铃声资源，基于音乐文件下载
     *
     * @param mediaSource 音乐资源文件
     */
    public void downloadMusic(MusicMediaSource mediaSource, int position) {
        // The pair is stored before any check, so a run stopped by the permission dialog can be
        // replayed by initLoadHint.
        pendingSource = mediaSource;
        pendingPosition = position;
        if (CommonUtils.isNull(mediaSource)) {
            return;
        }
        if (!getDialogDelegate()) {
            return;
        }

        String title = mediaSource.getTitle();
        String audiourl = mediaSource.getAudiourl();

        // A missing title or URL makes the target file name impossible to build.
        if (CommonUtils.isAnyEmpty(title, audiourl)) {
            if(!isHostDestroyed()) {
                getView().showMessage("下载失败");
            }
            return;
        }

        //如果没有存储权限也不要下载
        if (!CommonUtils.hasPermission(AppContext.getContext(), "android.permission.READ_EXTERNAL_STORAGE")
                && !CommonUtils.hasPermission(AppContext.getContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            // Reached only when neither read nor write storage permission is granted; holding
            // either one lets the download go on.
            if(!isHostDestroyed()) {
                getView().showMessage("无存储权限");
            }
            return;
        }

        String musicPath = null;
        try {
            // A failure to get the directory is logged and then handled as an empty path below.
            musicPath = ApkFileUtils.getDirectoryPath(AppContext.getContext(), "Megatron");
        } catch (Exception e) {
            LogUtils.error(e);
        }

        if (CommonUtils.isCharSequenceEmpty(musicPath)) {
            if(!isHostDestroyed()) {
                getView().showMessage("下载失败");
            }
            return;
        }

        // The file is named after the title and keeps the extension of the URL's last path part.
        final File file = new File(musicPath + File.separator + title + urlFileExtension(audiourl));

        // The name is built from the title, so the resolved file must stay inside the music
        // directory or the download is refused.
        if (!isInsideDirectory(new File(musicPath), file)) {
            if(!isHostDestroyed()) {
                getView().showMessage("下载失败");
            }
            return;
        }

        // The dialog opens before the download starts; onFail and the setRingFromFile callbacks
        // close it, but a successful download leaves it open.
        showRingProgressDialog();

        Downloader.download(audiourl, file, 2, new DownloadCallback() {
            @Override
            public void onStart() {
                super.onStart();
                if(isHostDestroyed()) {
                    return;
                }
                getView().onStartDownload();
            }

            @Override
            public void onProgress(int total, long current) {
                super.onProgress(total, current);

                if(isHostDestroyed()) {
                    return;
                }

                //进度条展示到100，才能确保设置铃声成功

                if (ringProgressDialog != null && ringProgressDialog.isShowing()) {
                    // The value is capped at 99, so the bar only reaches 100 when setRingFromFile
                    // succeeds.
                    ringProgressDialog.updateProgress(100, Math.min(99, total));
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                if(isHostDestroyed()) {
                    return;
                }
                // The message and dismissal are skipped when the host is gone; onDestroy then
                // closes the dialog.
                getView().showMessage("下载失败");
                dismissRingProgressDialog();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                if(isHostDestroyed()) {
                    return;
                }
                // The downloaded file goes back to the view; the ringtone itself is only set when
                // setRingFromFile is called with it.
                getView().onRingDownloaded(mediaSource, position, file);
            }
        });
    }

}
