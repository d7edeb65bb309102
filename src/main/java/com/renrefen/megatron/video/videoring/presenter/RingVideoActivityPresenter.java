/*
 * Drives the ring video activity: it pages video lists into the view, reports playback and
 * exposure, and runs the flow that sets a video as the ring. The ring flow starts with
 * showSetRingDialog's reward dialog and may pass through the system call-show permission screen,
 * whose result comes back in onActivityResult. It then goes to setRing's permission dialog and
 * finally to downloadAndSetRing, with pendingEntity carrying the chosen entity between these
 * steps. ensureLogin gates the flow on an account. Both list loaders share the loading flag, so
 * only one list request runs at a time.
 */
package com.renrefen.megatron.video.videoring.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.common.bean.Attribute;
import com.renrefen.megatron.common.bean.GameLog;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.common.bean.RingVideoList;
import com.renrefen.megatron.common.dialog.RingAdDialog;
import com.renrefen.megatron.common.dialog.RingPermissionDialog;
import com.renrefen.megatron.common.login.LoginCallbackManager;
import com.renrefen.megatron.common.login.callback.ActivityCallback;
import com.renrefen.megatron.common.image.ActivityNavigator;
import com.renrefen.megatron.login.auth.LoginManager;
import com.renrefen.megatron.my.account.MusicRequest;
import com.renrefen.megatron.report.ReportHelper;
import com.renrefen.megatron.report.RingReporter;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.ring.repository.RingRepository;
import com.renrefen.megatron.task.TaskManager;
import com.renrefen.megatron.task.logic.MissionTaskHelper;
import com.renrefen.megatron.tel.manager.PhoneCallManager;
import com.renrefen.megatron.tel.manager.CallerShowManager.CallerShowCallback;
import com.renrefen.megatron.utils.DailyFlagStore;
import com.renrefen.megatron.utils.RingtoneUtils;
import com.renrefen.megatron.video.videoring.view.activity.RingVideoActivity;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.toast.compat.rom.permission.CallPermissionChecker;
import com.pelraria.business.common.toast.compat.rom.permission.RomTypeDetector;
import com.pelraria.business.common.toast.compat.rom.permission.AlternateRomPermissionChecker;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.log.LogUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

public class RingVideoActivityPresenter extends LoadHintDelegate<RingVideoActivity> {

    /**
     * Page number for loadRingVideos. It starts at 1 and moves on only after a response with at
     * least one video, so an empty or failed response makes the next call ask for the same page.
     */
    private int page = 1;
    /**
     * Page index sent to requestRingVideos; it advances after each page of the user's ring videos.
     */
    private int index = 1;
    private String refreshKey = "";
    /**
     * Matched in onActivityResult to recognise the return from the call-show permission screen
     * that requestPhoneCallPermission starts.
     */
    private static final int REQUEST_CODE_PHONE_CALL = 2011;
    private RingPermissionDialog permissionDialog;
    /**
     * Entity whose video is to become the ring. setRing writes it, and so does the reward callback
     * before the permission screen opens. It is read when the activity result arrives, when the
     * permission dialog closes and when the download finishes.
     */
    private RingVideoEntity pendingEntity;
    private RingAdDialog adDialog;
    /**
     * Short play segments collected by reportVideoPlay and sent with every report until a long
     * segment is reported successfully. The copy-on-write list can be iterated while it is added
     * to or cleared, without a ConcurrentModificationException.
     */
    private List<Attribute> attributes = new CopyOnWriteArrayList<>();
    /**
     * Set while a list request is in flight. loadRingVideos and loadMyRingVideos both check and
     * set it, so neither starts while the other's request is outstanding. It is cleared on success
     * and on failure.
     */
    private boolean loading;
    /**
     * Set once loadMyRingVideos sees the last page. Nothing here resets it, so later calls do
     * nothing for the life of this presenter.
     */
    private boolean noMore = false;


    /**
     * 设置视频来电秀权限
     */
    private boolean requestPhoneCallPermission() {
        // Below Android M the permission screen is not offered; returning false makes the caller
        // set the ring directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        // When the ROM-specific call permission is missing this also returns false, so the caller
        // goes straight to setRing instead of opening the screen.
        if (!checkPhoneCallPermission()) {
            return false;
        }
        PhoneCallManager phoneCallManager = PhoneCallManager.Companion.getInstance();
        if (!phoneCallManager.isCallShowSupported()) {
            return false;
        }
        // True is returned only if the screen actually started. Any exception from
        // startActivityForResult is logged and yields false, so the caller still falls back to
        // setRing.
        Intent intent = phoneCallManager.getPermissionIntent();
        try {
            getView().startActivityForResult(intent, REQUEST_CODE_PHONE_CALL);
            ActiveEventReporter.report(ActiveEvent.PHONE_CALL_PERMISSION_SHOW, null);
            return true;
        } catch (Exception e) {
            LogUtils.logException(e);
        }
        return false;
    }

    /**
     * 检测来电秀权限是否开启了
     */
    private boolean checkPhoneCallPermission() {
        // Two ROM families each have their own permission checker; any other ROM is treated as
        // having the permission.
        if (RomTypeDetector.isCallPermissionRom()) {
            return CallPermissionChecker.hasPermission(getContext());
        }

        if (RomTypeDetector.isAlternatePermissionRom()) {
            return AlternateRomPermissionChecker.hasPermission(getContext());
        }
        return true;
    }
    /**
     * 注册生命周期
     */
    private void registerLifecycleCallback() {
        // One-shot callback: whichever variant the login flow invokes, all it does is remove
        // itself from the manager.
        ActivityCallback callback = new ActivityCallback() {
            @Override
            public void onCallback(Activity activity) {
                LoginCallbackManager.getInstance().unregisterCallback(this);
            }

            @Override
            public void onCallback(Activity activity, String registerType, String from) {
                LoginCallbackManager.getInstance().unregisterCallback(this);
            }
        };
        // The same key both stores the callback and is handed to the login screen, which pairs the
        // opened login page with this callback.
        String callbackKey = LoginCallbackManager.getCallbackKey(callback);
        LoginCallbackManager.getInstance().unregisterCallback(callback);
        LoginCallbackManager.getInstance().putCallback(callbackKey, callback);
        ActivityNavigator.openLogin(getContext(), callbackKey);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Resumes the ring flow when the permission screen returns, whatever the result code, but
        // only if the reward callback stored an entity. setRing then runs its own permission
        // dialog.
        if (requestCode == REQUEST_CODE_PHONE_CALL && !CommonUtils.isNull(pendingEntity)) {
            setRing(pendingEntity);
            // Success is reported and the task is checked only when call-show is both supported
            // and now enabled. Returning without enabling it still sets the ring, but skips these
            // steps.
            if (PhoneCallManager.Companion.getInstance().isCallShowSupported() && PhoneCallManager.Companion.getInstance().isCallShowEnabled()) {
                ActiveEventReporter.report(ActiveEvent.PHONE_CALL_PERMISSION_SUCCESS, null);
                MissionTaskHelper.checkTask(getContext(), "200001136");
            }
        }
    }

    /**
     * 显示设置铃声的对话框
     */
    public void showSetRingDialog(RingVideoEntity ringVideoEntity) {
        if (isHostDestroyed() || CommonUtils.isNull(ringVideoEntity)) {
            return;
        }
        // A reward dialog that is already showing turns repeat calls into no-ops, so quick
        // repeated taps do not stack dialogs.
        if (!CommonUtils.isNull(adDialog) && adDialog.isShowing()) {
            return;
        }
        adDialog = new RingAdDialog(ActivityUtils.getActivity(getContext()), 101L);
        adDialog.setDelegate(this);
        adDialog.setListener(new RingAdDialog.OnRewardCompleteListener() {
            @Override
            public void onComplete(boolean isRewarded, @Nullable String msg) {

                if (!isRewarded) {
                    return;
                }

                DailyFlagStore.markShownToday(ringVideoEntity.getId());

                ActiveEventReporter.report(ActiveEvent.CALLBACK_SET_VIDEO_RING_SUCCESS, null);

                // If the permission screen opened, the entity is kept for onActivityResult to
                // finish; otherwise the ring is set at once.
                if (RingVideoActivityPresenter.this.requestPhoneCallPermission()) {
                    RingVideoActivityPresenter.this.pendingEntity = ringVideoEntity;
                } else {
                    RingVideoActivityPresenter.this.setRing(ringVideoEntity);
                }

            }
        });
        adDialog.show();
    }



    /**
     * 上报视频播放
     */
    public void reportVideoPlay(RingVideoEntity ringVideoEntity, String from, int itemPosition, boolean isManual, int itemPagePos, int playTime, String auto) {
        if(CommonUtils.isNull(ringVideoEntity)){
            return;
        }
        GameLog log = ringVideoEntity.getGameLog();
        // segmentPlayTime is the play time since the last successfully reported pause. For
        // example, lastPausePlayTime 5000 and playTime 6500 give 1500. Without a GameLog it stays
        // 0.
        long segmentPlayTime = 0;
        if (!CommonUtils.isNull(log)) {
            log.setTotalPlayTime(playTime);
            segmentPlayTime = playTime - log.getLastPausePlayTime();
        }
        // Segments under 3000 are queued as attributes, including the zero segment when there is
        // no GameLog. For example, 1500 is queued and 4000 is not.
        boolean shortSegment = segmentPlayTime < 3000;
        if(shortSegment){
            Attribute attribute = new Attribute(ringVideoEntity.getIdx(),ringVideoEntity.getId(),"","",segmentPlayTime);
            attributes.add(attribute);
        }

        // The attribute string holds the segment just queued plus any earlier short ones that have
        // not yet been cleared.
        ReportHelper.reportEvent(ringVideoEntity.getId(), ringVideoEntity.getNm(), ringVideoEntity.getUrl(), itemPosition, isManual, itemPagePos, log, ReportHelper.buildAttributeString(attributes), auto, from, getView().getOneLevUrl(), this.getView().getTwoLevUrl(), getView().getThreeLevUrl(), getView().getFourLevUrl(), "", new ReportHelper.ReportCallback() {
            @Override
            public void onResult(boolean success) {
                // A failed report leaves both the queue and lastPausePlayTime untouched. The next
                // report therefore measures from the older pause and resends the queued segments.
                if (!success) {
                    return;
                }
                // Only a successful long segment clears the queue. For example, two 1000 ms
                // segments followed by a 5000 ms one are all sent with the third report, which
                // then empties the list.
                if (!shortSegment) {
                    attributes.clear();
                }

                if (!CommonUtils.isNull(log)) {
                    // The reported total becomes the new pause point. For example, a total of 6500
                    // makes a later playTime of 9000 a 2500 ms segment.
                    log.setLastPausePlayTime(log.getTotalPlayTime());
                }
            }
        });
    }

    /**
     * 加载视频铃声
     */

    public void loadRingVideos(String url){
        // A call made while any list request is pending is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        RingRepository.INSTANCE.fetchVideoList(url, page, 10, "", new ResultListener<RingVideoList>() {
            @Override
            public void onSuccess(RingVideoList ringVideoList) {
                loading = false;

                if (ringVideoList != null) {
                    List<RingVideoEntity> videoings = ringVideoList.getVideorings();
                    // An empty or missing list leaves page unchanged and adds nothing. No
                    // end-of-list flag is kept for this loader.
                    if (videoings != null && videoings.size() > 0) {
                        page++;
                        if (getView() != null) {
                            getView().addEntities(videoings);
                        }

                    }
                }
            }

            @Override
            public void onFailed(int i, String s) {
                loading = false;
            }
        });
    }

    /**
     * 下载视频，设置视频铃声进行上报
     */
    public void downloadAndSetRing(String url,Context context){
        RingtoneUtils.INSTANCE.downloadAudioRing(url, context, new RingtoneUtils.VideoRingCallback() {

            @Override
            public void onStart() {
                getView().showRingProgress();
            }

            @Override
            public void onProgress(int progress) {
                getView().updateProgress(progress);
            }

            @Override
            public void onSuccess(@Nullable File file, int id, @Nullable String nm, @Nullable String uname) {
                // A success callback that delivers no file is handled as a failure.
                if (CommonUtils.isNull(file)) {
                    getView().onSetRingFailed();
                    return;
                }
                getView().onSetRingSuccess();
                //上报任务接口
                if (CommonUtils.isNull(pendingEntity)) {
                    return;
                }

                if(ActivityUtils.isActivityDestroyed(getView())){
                    return;
                }

                // Dot type "3", carrying the entity id and a label joined from getNm() and
                // getUname() with a hyphen.
                TaskManager.INSTANCE.reportDot(getView(),"3", pendingEntity.getId(), pendingEntity.getNm() + "-" + pendingEntity.getUname());
            }

            @Override
            public void onCancel() {
                ToastUtils.show("未授权设置铃声权限");
            }

            @Override
            public void onFail() {
                getView().onSetRingFailed();
            }
        });
    }

    public void setRing(RingVideoEntity entity){
            // The entity is stored first because dismissPermissionDialogAndSet, reached from both
            // paths below, downloads it.
            this.pendingEntity = entity;
            if (!CommonUtils.isNull(getContext())) {
                permissionDialog = new RingPermissionDialog(getContext(), 101L);
                // The result arrives through onGranted or onDenied; onDenied only shows a toast.
                permissionDialog.checkPermissions(getContext(), 101L, new CallerShowCallback() {
                    @Override
                    public void onGranted() {
                        (permissionDialog).show();
                        ActiveEventReporter.reportWithType(ActiveEvent.RING_PAGE_SET_RING_DIALOG_SHOW, null, 101L);
                        // The dialog is shown first because dismissPermissionDialogAndSet acts
                        // only on a showing dialog. With no permission missing, it closes the
                        // dialog and starts the download at once.
                        dismissPermissionDialogAndSet();
                    }

                    @Override
                    public void onDenied() {
                        ToastUtils.show("请至权限管理同意权限，才能设置视频铃声.");
                    }
                });
                // Whenever permissions change while the dialog is open, the same check runs again.
                // Granting the last missing permission from the dialog therefore closes it and
                // starts the download.
                permissionDialog.setOnPermissionChangedListener(this::dismissPermissionDialogAndSet);
            }
    }

    /**
     * Returns true when no account is logged in and a login attempt was started, so the caller
     * should stop. False means the user is logged in and the caller can go on. A successful
     * password-free login resumes through the view's setRing, and a failed one opens the full
     * login screen.
     */
    public boolean ensureLogin(RingVideoEntity entity){
        AccountManager am = AccountManager.getInstance(getContext());
        if (!am.isLogin()) {
            LoginManager.getInstance().checkAvoidPwdLogin(ActivityUtils.getActivity(getContext()), false, new LoginManager.ResultCallback<AccountInfo>() {
                @Override
                public void onSuccess(AccountInfo accountInfo) {
                    getView().setRing(entity);
                }

                @Override
                public void onFailure(String result) {
                    /**
                     * 注册登录的回调
                     */
                    registerLifecycleCallback();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 转为mp4
     */
    public String toMp4Path(RingVideoEntity entity) {
        // An empty URL gives an empty string rather than a path, so callers must treat "" as
        // meaning no file.
        if (CommonUtils.isCharSequenceEmpty(entity.getUrl())) {
            return "";
        }
        // The file the video download writes, whose path VideoDownloadCallback stores as sp_video_key.
        return RingtoneUtils.INSTANCE.getBellFilePath(RingtoneUtils.INSTANCE.buildFileName(entity.getUrl(), ".mp4"));
    }

    /**
     * 上报视频的曝光
     */
    public void reportVideoExposure(RingVideoEntity ringVideoEntity) {
        if (CommonUtils.isNull(ringVideoEntity)) {
            return;
        }
        // The page number and position are sent as strings, together with the four level URLs the
        // view supplies.
        RingReporter.reportClick(ringVideoEntity.getId(), ringVideoEntity.getNm(), ringVideoEntity.getUrl(), ringVideoEntity.getPageNum() + "", ringVideoEntity.getPosition() + "", getView().getOneLevUrl(), getView().getTwoLevUrl(), getView().getThreeLevUrl(), getView().getFourLevUrl(), "");
    }

    /**
     * 分页加载视频铃声，全部加载完后不再请求
     */
    public void loadMyRingVideos() {
        if(loading){
            return;
        }

        // Once the last page has been seen, no further request is made.
        if(noMore){
            return;
        }
        loading = true;
        MusicRequest.INSTANCE.requestRingVideos(index, 10, new ResultListener<RingVideoList>() {
            @Override
            public void onSuccess(RingVideoList ringVideoList) {

                loading = false;

                if (ringVideoList != null) {
                    List<RingVideoEntity> videoings = ringVideoList.getVideorings();
                    // The list counts as done when pagenum*pagesize plus the returned count equals
                    // totalnum exactly. For example, pagenum 2, pagesize 10 and 5 videos with
                    // totalnum 25 set noMore, while any other sum leaves it false. This can happen
                    // even when the returned list is empty.
                    if(videoings != null && (ringVideoList.getPagenum() * ringVideoList.getPagesize() + videoings.size()) == ringVideoList.getTotalnum()){
                        noMore = true;
                    }
                    // index advances only for a non-empty page, so an empty response repeats the
                    // same page on the next call unless noMore was set.
                    if (videoings != null && videoings.size() > 0) {
                        index++;
                        if (getView() != null) {
                            getView().addEntities(videoings);
                        }
                    }
                }
            }

            @Override
            public void onFailed(int i, String s) {
                loading = false;
            }
        });

    }


    /**
     * 关闭弹窗-设置铃声
     */
    public void dismissPermissionDialogAndSet() {
        // Acts only when the dialog exists, is showing and reports no missing permission;
        // otherwise the dialog stays open and nothing is downloaded.
        if(!CommonUtils.isNull(permissionDialog) && permissionDialog.isShowing() && CommonUtils.isCharSequenceEmpty(permissionDialog.getMissingPermission(101L))){
            (permissionDialog).dismiss();
            //获取下载地址
            if (!CommonUtils.isNull(pendingEntity) && !CommonUtils.isCharSequenceEmpty(pendingEntity.getUrl())) {
                // Downloads the pending entity's URL; an entity without a URL only gets the dialog
                // closed.
                String url = pendingEntity.getUrl();
                downloadAndSetRing(url, getContext());
            }
        }
    }

    /**
     * 预取一键登录，设铃声前需要登录
     */
    public void getDialogDelegate() {
        LoginManager.getInstance().initOneKeyLogin(getActivity());
    }
}
