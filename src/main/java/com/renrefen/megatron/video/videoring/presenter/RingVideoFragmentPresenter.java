/*
 * Drives the ring video fragment: it pages the video list into the view with refresh and load-more
 * requests, reports playback and exposure, and runs the set-ring flow. Every list request goes
 * through requestVideoList. That method uses page and refreshKey as its cursor, tags each request
 * with requestSeq so late replies are dropped, and numbers entities with a running index.
 * refreshWithType chooses the starting cursor from fresh values or from values kept in
 * CacheHelper. Setting a ring passes from the reward dialog through the optional call-show
 * permission screen to setRingtone's permission dialog and downloadAndSetRing, with pendingEntity
 * carrying the entity across.
 */
package com.renrefen.megatron.video.videoring.presenter;

import com.gx.easttv.core.common.utils.ActivityUtils;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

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
import com.renrefen.megatron.video.videoring.view.fragment.RingVideoFragment;
import com.pelraria.business.app.account.bean.AccountInfo;
import com.pelraria.business.app.account.manager.AccountManager;
import com.pelraria.business.app.base.activity_fragment.LoadHintDelegate;
import com.pelraria.business.app.base.callback.ResultListener;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.app.loadhintimpl.config.LoadHintConfig;
import com.pelraria.business.common.storage.prefs.CacheHelper;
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

public class RingVideoFragmentPresenter extends LoadHintDelegate<RingVideoFragment> {

    //刷新新的数据
    public static final int REFRESH_DEFAULT = 1;
    //刷新缓存的数据,刷新keep的数据
    public static final int REFRESH_CACHE = 2;
    //刷新自定义的key的数据
    public static final int REFRESH_KEY = 3;

    /**
     * Marker for refreshWithType's refreshType parameter. It declares no members and no retention,
     * so any int is accepted, and values other than REFRESH_CACHE and REFRESH_KEY take the default
     * branch.
     */
    public @interface RefreshType {
    }

    private RingAdDialog adDialog;
    /**
     * Matched in onActivityResult to recognise the return from the call-show permission screen.
     */
    private static final int REQUEST_CODE_PHONE_CALL = 2010;

    /**
     * Entity whose video is to become the ring. setRingtone sets it, and so does the reward
     * callback before the permission screen opens. It is read after the activity result, when the
     * permission dialog closes and after the download.
     */
    private RingVideoEntity pendingEntity;

    /**
     * Page cursor for requestVideoList. It advances only when a reply holds videos. The refresh
     * methods reset it to 1, and REFRESH_CACHE restores it from the cache.
     */
    private int page = 1;
    /**
     * Key taken from the last non-empty reply and sent back with the next request. It is null
     * until a refresh, a reset or a reply sets it.
     */
    private String refreshKey;
    /**
     * Running number given to each loaded entity as its idx. It restarts at 1 on a refresh, so
     * numbering continues 1, 2, 3 and onward across later pages.
     */
    private int index = 1;

    /**
     * Short play segments queued by reportVideoPlay and sent with each report until a long segment
     * is reported successfully. The list is copy-on-write, so it can be iterated while it is added
     * to or cleared.
     */
    private List<Attribute> attributes = new CopyOnWriteArrayList<>();

    private RingPermissionDialog permissionDialog;

    /**
     * True while a list request is outstanding. It blocks load-more calls but not refreshes.
     */
    private boolean loading;

    /**
     * Sequence number of the latest list request; responses to older requests are ignored.
     */
    private int requestSeq;

    /**
     * 注册生命周期
     * 做登录后的回调
     */
    private void registerLifecycleCallback() {
        // One-shot callback: whichever variant the login flow invokes, all it does is remove
        // itself from the manager. It is stored under the same key that is handed to the login
        // screen.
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
        String callbackKey = LoginCallbackManager.getCallbackKey(callback);
        LoginCallbackManager.getInstance().unregisterCallback(callback);
        LoginCallbackManager.getInstance().putCallback(callbackKey, callback);
        ActivityNavigator.openLogin(getContext(), callbackKey);
    }

    /**
     * 设置来电秀权限
     */
    private boolean requestPhoneCallPermission() {
        // Returns false, so the caller sets the ring directly, in three cases: below Android M,
        // when the ROM-specific permission check fails, or when call-show is unsupported.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        if (!checkPhoneCallPermission()) {
            return false;
        }

        PhoneCallManager phoneCallManager = PhoneCallManager.Companion.getInstance();
        if (!phoneCallManager.isCallShowSupported()) {
            return false;
        }

        // True only if the screen actually started. An exception from startActivityForResult is
        // logged and yields false.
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
        // Two ROM families have their own checkers; on any other ROM the permission is taken as
        // granted.
        if (RomTypeDetector.isCallPermissionRom()) {
            return CallPermissionChecker.hasPermission(getContext());
        }

        if (RomTypeDetector.isAlternatePermissionRom()) {
            return AlternateRomPermissionChecker.hasPermission(getContext());
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The success report below runs on every return from this screen, even when no entity is
        // pending.
        if (requestCode == REQUEST_CODE_PHONE_CALL) {

            // Resumes the ring flow whatever the result code; setRingtone then opens its own
            // permission dialog.
            if (!CommonUtils.isNull(pendingEntity)) {
                setRingtone(pendingEntity);
            }
            // Reported and task-checked only when call-show is supported and now enabled.
            if (PhoneCallManager.Companion.getInstance().isCallShowSupported() && PhoneCallManager.Companion.getInstance().isCallShowEnabled()) {
                ActiveEventReporter.report(ActiveEvent.PHONE_CALL_PERMISSION_SUCCESS, null);
                MissionTaskHelper.checkTask(getContext(), "200001136");
            }
        }
    }

    @Override
    public void onReload(int visibility, View view) {
        super.onReload(visibility, view);

        // Nothing is reloaded once the view is gone.
        if (CommonUtils.isNull(getView())) {
            return;
        }
        super.onReload(visibility, view);
        // Only visibility values 3 and 4 trigger a reload. A missing host activity shows the error
        // hint instead of refreshing.
        if (visibility == 3 || visibility == 4) {
            if (!CommonUtils.isNotNull(getView().getActivity())) {
                showError();
                return;
            }
            getView().refreshWithType(REFRESH_DEFAULT);
        }
    }

    /**
     * Single path for all list requests. isRefresh is passed to the view and restarts entity
     * numbering. appendCache is only passed through to onLoadFinished and refreshRings.
     */
    private void requestVideoList(String title, boolean isRefresh, boolean appendCache) {
        // A refresh always goes ahead, even over a pending request; a load-more is dropped while
        // one is pending.
        if (loading && !isRefresh) {
            return;
        }
        loading = true;
        // Each request takes a new sequence number. For example, a load-more holding 4 is
        // overtaken by a refresh holding 5; when the reply for 4 arrives it is ignored, and only
        // the reply for 5 updates the list and clears loading.
        final int seq = ++requestSeq;
        RingRepository.INSTANCE.fetchVideoList(title, page, 10, refreshKey, new ResultListener<RingVideoList>() {
            @Override
            public void onSuccess(RingVideoList ringVideoList) {
                if (seq != requestSeq) {
                    return;
                }
                // loading is cleared only by the latest request's reply, because stale replies
                // return above.
                loading = false;

                if (ringVideoList != null) {
                    // Any non-null reply clears the load hint, even one with no videos.
                    showSuccess();
                    List<RingVideoEntity> videoings = ringVideoList.getVideorings();
                    if (videoings != null && videoings.size() > 0) {
                        page++;
                        // The cursor moves only on a non-empty page: page goes up by one and the
                        // reply's key is kept for the next request.
                        refreshKey = ringVideoList.getKey();
                        if (getView() != null) {
                            getView().updateEntities(videoings, isRefresh);
                        }
                        // Numbering restarts on a refresh. For example, a refresh of 10 videos
                        // numbers them 1 to 10 and leaves index at 11 for the next page. The idx
                        // values are assigned after the entities are passed to updateEntities.
                        if (isRefresh) {
                            index = 1;
                        }
                        for (RingVideoEntity entity : videoings) {
                            entity.setIdx(index++);
                        }
                    } else if (getView() != null) {
                        getView().parseArguments();
                    }
                }
                // Runs for every current reply, including one with a null list.
                if (getView() != null) {
                    getView().onLoadFinished("", isRefresh, appendCache);
                }
            }

            @Override
            public void onFailed(int i, String s) {
                // A stale failure is ignored too, so it cannot clear loading for a newer request.
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (getView() != null) {
                    getView().refreshRings(s, isRefresh, appendCache);
                }
            }
        });
    }

    /**
     * 关闭弹窗-设置铃声
     */
    public void dismissPermissionDialogAndSet() {
        // Acts only when the dialog exists, is showing and reports no missing permission. It then
        // closes the dialog and downloads the pending entity's URL, if the entity has one.
        if (!CommonUtils.isNull(permissionDialog) && permissionDialog.isShowing() && CommonUtils.isCharSequenceEmpty(permissionDialog.getMissingPermission(101L))) {
            permissionDialog.dismiss();
            if (!CommonUtils.isNull(pendingEntity) && !CommonUtils.isCharSequenceEmpty(pendingEntity.getUrl())) {
                String url = pendingEntity.getUrl();
                downloadAndSetRing(url, getContext());
            }
        }
    }

    /**
     * 刷新
     */
    public void refreshRingVideos(String title) {
        // Requests the next page from the current cursor. Because isRefresh is false, the call is
        // dropped while a request is pending, and entity numbering continues.
        requestVideoList(title, false, false);
    }

    /**
     * 刷新视频上报
     */
    public void reportVideoPlay(RingVideoEntity ringVideoEntity, String title, int pageNum, boolean pos, int itemPagePos, int playTime, String isSend) {
        // Null entities and entities whose URL is exactly "-1" are not reported.
        if (CommonUtils.isNull(ringVideoEntity) || ringVideoEntity.getUrl().equals("-1")) {
            return;
        }

        GameLog gameLog = ringVideoEntity.getGameLog();
        // segmentPlayTime is the play time since the last successfully reported pause. For
        // example, lastPausePlayTime 5000 and playTime 6500 give 1500. It stays 0 without a
        // GameLog.
        long segmentPlayTime = 0;
        if (!CommonUtils.isNull(gameLog)) {
            gameLog.setTotalPlayTime(playTime);
            segmentPlayTime = playTime - gameLog.getLastPausePlayTime();
        }

        // Segments under 3000 join the queue, so the 1500 above is queued and a 4000 one is not.
        // The zero segment for a missing GameLog is queued as well.
        boolean shortSegment = segmentPlayTime < 3000;
        //add the attribute
        if (shortSegment) {
            attributes.add(new Attribute(ringVideoEntity.getIdx(), ringVideoEntity.getId(), "", "", segmentPlayTime));
        }


        // The report carries every queued short segment, including one just added, plus the view's
        // page name, source and extra.
        ReportHelper.reportEvent(ringVideoEntity.getId(), ringVideoEntity.getNm(), ringVideoEntity.getUrl(), pageNum, pos, itemPagePos, gameLog, ReportHelper.buildAttributeString(attributes), isSend, title, getView().getOneLevUrl(), getView().getPageName(), getView().getPageSource(), getView().getPageExtra(), "", new ReportHelper.ReportCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    return;
                }

                // Only a successful long segment empties the queue. A failed report leaves both
                // the queue and the pause point untouched, so the next report resends the
                // segments.
                if (!shortSegment) {
                    attributes.clear();
                }

                if (!CommonUtils.isNull(gameLog)) {
                    // The reported total becomes the next pause point. For example, a total of
                    // 6500 makes a later playTime of 9000 a 2500 segment.
                    gameLog.setLastPausePlayTime(gameLog.getTotalPlayTime());
                }
            }
        });
    }

    /**
     * 下载视频
     */
    public void downloadAndSetRing(String url, Context context) {
        // Download events drive the view's progress dialog; onCancel only shows a toast.
        RingtoneUtils.INSTANCE.downloadAudioRing(url, context, new RingtoneUtils.VideoRingCallback() {
            @Override
            public void onStart() {
                getView().showProgressDialog();
            }

            @Override
            public void onProgress(int progress) {
                getView().updateProgress(progress);
            }

            @Override
            public void onSuccess(@Nullable File file, int id, @Nullable String nm, @Nullable String uname) {
                if (CommonUtils.isNull(file)) {
                    getView().onSetRingFailed();
                    return;
                }

                // Broadcasts app event 44 before the view is told of success. A null file, handled
                // above, counts as a failure instead.
                AppEventBus.getInstance().notifyEvent(44);
                getView().onSetRingSuccess();
                // The task dot, type "3" with the id and getNm() and getUname() joined by a
                // hyphen, is reported only when an entity is pending. The UI success has already
                // been shown either way.
                if(CommonUtils.isNull(pendingEntity))return;
                TaskManager.INSTANCE.reportDot(getContext(),"3", pendingEntity.getId(), pendingEntity.getNm() + "-" + pendingEntity.getUname());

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

    /**
     * 显示设置铃声弹窗
     */
    public void showSetRingDialog(RingVideoEntity entity) {
        // Ignored when the host is gone or no entity is given.
        if (isHostDestroyed() || CommonUtils.isNull(entity)) {
            return;
        }

        // A reward dialog that is already showing turns repeat calls into no-ops, so taps do not
        // stack dialogs.
        if (!CommonUtils.isNull(adDialog) && adDialog.isShowing()) {
            return;
        }

        adDialog = new RingAdDialog(ActivityUtils.getActivity(getContext()), 101L);
        adDialog.setDelegate(this);
        adDialog.setListener(new RingAdDialog.OnRewardCompleteListener() {
            @Override
            public void onComplete(boolean isRewarded, @Nullable String msg) {

                // Nothing happens unless the reward was granted. In that case the entity is marked
                // for today and the success event is reported.
                if (!isRewarded) {
                    return;
                }

                DailyFlagStore.markShownToday(entity.getId());

                ActiveEventReporter.report(ActiveEvent.CALLBACK_SET_VIDEO_RING_SUCCESS, null);

                // If the permission screen opened, the entity waits in pendingEntity for
                // onActivityResult; otherwise the ring is set straight away.
                if (RingVideoFragmentPresenter.this.requestPhoneCallPermission()) {
                    RingVideoFragmentPresenter.this.pendingEntity = entity;
                } else {
                    RingVideoFragmentPresenter.this.setRingtone(entity);
                }

            }
        });
        adDialog.show();
    }

    /**
     * 设置铃声
     */
    public void setRingtone(RingVideoEntity ringVideoEntity) {
        // Stored first because dismissPermissionDialogAndSet, reached from both paths below,
        // downloads this entity.
        pendingEntity = ringVideoEntity;
        if (!CommonUtils.isNull(getContext())) {
            permissionDialog = new RingPermissionDialog(getContext(), 101L);
            permissionDialog.checkPermissions(getContext(), 101L, new CallerShowCallback() {
                @Override
                public void onGranted() {
                    // Shown before the check runs, because dismissPermissionDialogAndSet only acts
                    // on a showing dialog. With no permission missing, the dialog closes at once
                    // and the download starts.
                    permissionDialog.show();
                    com.renrefen.megatron.report.pio.ActiveEventReporter.reportWithType(com.renrefen.megatron.report.pio.ActiveEvent.RING_PAGE_SET_RING_DIALOG_SHOW, null, 101L);
                    dismissPermissionDialogAndSet();
                }

                @Override
                public void onDenied() {
                    com.pelraria.business.common.toast.ToastUtils.show("请至权限管理同意权限，才能设置视频铃声.");
                }
            });
            // Re-runs the check whenever permissions change in the dialog, so granting the last
            // missing one closes the dialog and starts the download.
            permissionDialog.setOnPermissionChangedListener(this::dismissPermissionDialogAndSet);
        }
    }

    /**
     * 刷新
     */
    public void refreshFromStart(String title, boolean append) {
        // Restarts from the first page with no key. It runs as a refresh, so it goes ahead even
        // over a pending request.
        page = 1;
        refreshKey = "";
        requestVideoList(title, true, append);
    }

    /**
     * 重置分页，下次请求从第一页开始
     */
    public void resetPaging() {
        // Only resets the cursor; nothing is requested until the next list call.
        page = 1;
        refreshKey = "";
    }

    /**
     * 转为mp4
     */
    public String toMp4Path(RingVideoEntity entity) {
        // An empty URL gives "" instead of a path, so callers must treat "" as meaning no file.
        if (CommonUtils.isCharSequenceEmpty(entity.getUrl())) {
            return "";
        }
        // The file the video download writes, whose path VideoDownloadCallback stores as sp_video_key.
        return RingtoneUtils.INSTANCE.getBellFilePath(RingtoneUtils.INSTANCE.buildFileName(entity.getUrl(), ".mp4"));
    }

    /**
     * 根据不同的请求类型刷新
     * 三种不同的类型的数据
     */
    public void refreshWithType(String title, boolean append, @RefreshType int refreshType) {
        switch (refreshType) {
            // Resumes from the page and key kept in CacheHelper, falling back to the current
            // values when nothing is stored.
            case REFRESH_CACHE:
                page = CacheHelper.get("sp_ring_cache_page", page);
                refreshKey = CacheHelper.get("sp_ring_refresh_key", refreshKey);
                break;
            // Keeps the cached key but starts again from page 1.
            case REFRESH_KEY:
                page = 1;
                refreshKey = CacheHelper.get("sp_ring_refresh_key", refreshKey);
                break;
            // REFRESH_DEFAULT and any unknown type start fresh. They also overwrite the cached
            // page and key with 1 and an empty key, so a later REFRESH_CACHE starts from the
            // beginning unless those values are written again.
            default:
                page = 1;
                refreshKey = "";
                CacheHelper.put("sp_ring_cache_page", page);
                CacheHelper.put("sp_ring_refresh_key", refreshKey);
                break;
        }
        // All three types then request as a refresh, which is never dropped by the loading guard.
        requestVideoList(title, true, append);
    }

    /**
     * 上报视频的曝光
     */
    public void reportVideoExposure(RingVideoEntity ringVideoEntity) {
        if (CommonUtils.isNull(ringVideoEntity)) {
            return;
        }

        // The page number and position are sent as strings with the view's level URL, page name,
        // source and extra.
        RingReporter.reportClick(ringVideoEntity.getId(), ringVideoEntity.getNm(), ringVideoEntity.getUrl(), ringVideoEntity.getPageNum() + "", ringVideoEntity.getPosition() + "", getView().getOneLevUrl(), getView().getPageName(), getView().getPageSource(), getView().getPageExtra(), "");
    }

    /**
     * 确保登录了
     */
    public boolean ensureLogin(RingVideoEntity entity) {
        // Returns true when no account is logged in and a login attempt was started, so the caller
        // should stop; false means the user is logged in. A successful password-free login resumes
        // through the view's setRingtone, and a failed one opens the full login screen.
        AccountManager am = AccountManager.getInstance(getContext());
        if (!am.isLogin()) {
            LoginManager.getInstance().checkAvoidPwdLogin(ActivityUtils.getActivity(getContext()), false, new LoginManager.ResultCallback<AccountInfo>() {
                @Override
                public void onSuccess(AccountInfo accountInfo) {
                    getView().setRingtone(entity);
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
     * Supply the base load-hint delegate with the view's load container and hint config.
     */
    @Override
    public Object getLoadHintParam() {
        return getView().getLoadContainer();
    }

    @Override
    public LoadHintConfig getLoadHintConfig() {
        return getView().getLoadHintHelper();
    }

    /**
     * Expose the current cursor, as left by the last non-empty reply or the last reset.
     */
    public int getPage() {
        return page;
    }

    public String getRefreshKey() {
        return refreshKey;
    }
}
