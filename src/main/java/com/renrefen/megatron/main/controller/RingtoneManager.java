/*
 * Leads the user from a one-time caller-show guide dialog, through the ring permission dialog, to
 * downloading an audio ring and reporting the result. The guide's confirm button checks
 * permissions, and showRingPermissionDialog shows RingPermissionDialog and remembers the ring
 * type. setRing or setRingWithCheck then dismisses that dialog and starts downloadAndSetRing once
 * no permission is missing. A single reusable progress dialog tracks the download, and events 43
 * and 44 posted on AppEventBus around these dialogs let MainTabPresenter mark a dialog as showing
 * or closed.
 */
package com.renrefen.megatron.main.controller;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.gx.easttv.core.common.utils.ActivityUtils;
import com.renrefen.megatron.common.bean.CloudControlConfig;
import com.renrefen.megatron.common.bean.RingVideoEntity;
import com.renrefen.megatron.common.dialog.ReceivePackageDialog;
import com.renrefen.megatron.common.dialog.RingPermissionDialog;
import com.renrefen.megatron.global.CloudControlManager;
import com.renrefen.megatron.music.dialog.SetRingProgressDialog;
import com.renrefen.megatron.report.pio.ActiveEvent;
import com.renrefen.megatron.report.pio.ActiveEventReporter;
import com.renrefen.megatron.task.TaskManager;
import com.renrefen.megatron.tel.manager.CallerShowManager;
import com.renrefen.megatron.utils.RingtoneUtils;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.lib.common.util.CommonUtils;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * 铃声管理
 *
 *
 */

public class RingtoneManager {

    /**
     * Ring type of the last permission dialog shown; setRing reuses it, so setRing depends on
     * showRingPermissionDialog having run first.
     */
    @RingPermissionDialog.RingType
    private long currentRingType;

    private static RingtoneManager instance;

    /**
     * Set by checkPermissionAndShow and replaced by showRingPermissionDialog; setRingWithCheck
     * does nothing unless this dialog exists and is showing.
     */
    private RingPermissionDialog permissionDialog;

    private SetRingProgressDialog progressDialog;

    /**
     * Set on the first call that passes the config and context checks, before the cached flag is
     * read. The guide is therefore attempted at most once for this singleton, even when caller
     * show was already configured.
     */
    private boolean callerShown = false;

    private RingtoneManager() {

    }

    public static RingtoneManager getInstance() {
        if (instance == null) {
            synchronized (RingtoneManager.class) {
                if (instance == null) {
                    instance = new RingtoneManager();
                }
            }
        }
        return instance;
    }

    public void showCallerGuide(Context context,  @RingPermissionDialog.RingType long ringType) {
        CloudControlConfig config = CloudControlManager.getCloudControlConfig();
        if (!CommonUtils.isNull(config) && !config.getGuideTabShow()) { //拿到配置并且不符合条件
            return;
        }
        if (CommonUtils.isNull(context) || callerShown) {
            return;
        }
        callerShown = true;
        boolean isSetCallerShow = CacheHelper.getBoolean("IS_APP_SET_CALLER_SHOW", false);
        if (isSetCallerShow) {
            // 已经设置过来电显示
            return;
        }
        // 引导弹窗
        showReceivePackage(context, ringType);
    }

    private void showReceivePackage(Context context, @RingPermissionDialog.RingType long ringType) {
        try {
            // Shows guide type 1 with a fixed "1000" coin label. Event 43 is posted only after
            // show() returns, so an exception while building or showing posts neither 43 nor 44.
            new ReceivePackageDialog.Builder(context)
                    .setType(1)
                    .setRewardCoin("1000")
                    .setListener(new ReceivePackageDialog.Builder.OnGuideActionListener() {
                        @Override
                        public void onKnow() {
                            checkPermissionAndShow(context, ringType);
                        }

                        @Override
                        public void onClose() {
                            AppEventBus.getInstance().notifyEvent(44);
                        }
                    }).build()
                    .show();
            AppEventBus.getInstance().notifyEvent(43);
        } catch (Exception ignored) {

        }
    }

    /**
     * 检查铃声权限
     */
    private void checkPermissionAndShow(Context context, @RingPermissionDialog.RingType long ringType) {
        if (CommonUtils.isNull(context)) {
            return;
        }
        try {
            // Built first only to ask hasPermission. When every permission is present it is
            // dropped, and 44 closes the dialog state the guide opened.
            permissionDialog = new RingPermissionDialog(context, ringType);
            if (permissionDialog.hasPermission(ringType)) { // 拥有权限
                permissionDialog = null;
                AppEventBus.getInstance().notifyEvent(44);
                return;
            }
            // When no Activity is obtained from the context, the method returns without posting
            // 44.
            Activity activity = ActivityUtils.getActivity(context);
            if (CommonUtils.isNull(activity)) {
                return;
            }
            showRingPermissionDialog(activity, ringType);
        } catch (Exception e) {
            AppEventBus.getInstance().notifyEvent(44);
        }
    }

    /**
     * 显示铃声权限弹窗
     */
    private void showRingPermissionDialog(Activity activity, @RingPermissionDialog.RingType long ringType) {
        // A fresh dialog bound to the activity replaces the one built in checkPermissionAndShow.
        permissionDialog = new RingPermissionDialog(activity, ringType);
        permissionDialog.checkPermission(activity, ringType, new CallerShowManager.CallerShowCallback() {
            @Override
            public void onDenied() {
                // On denial the dialog is still shown, and then setRingWithCheck runs with a null
                // entity. It dismisses the dialog only if no permission is missing, and
                // checkAndSetRing then stops on the null entity, so nothing is downloaded.
                showRingDialog();
                setRingWithCheck(activity, null, ringType);
            }

            @Override
            public void onGranted() {
                showRingDialog();
            }

            private void showRingDialog() {
                AppEventBus.getInstance().notifyEvent(43);
                permissionDialog.show();
                // Recorded so that a later setRing, which takes no type, uses the type this dialog
                // was opened for.
                currentRingType = ringType;
                // 上报逻辑
                ActiveEventReporter.reportWithType(ActiveEvent.RING_PAGE_SET_RING_DIALOG_SHOW, null, ringType);
            }

        });
    }

    public void setRing(Context context, RingVideoEntity entity) {
        setRingWithCheck(context, entity, currentRingType);
    }

    /**
     * Three gates, in order: a dialog exists, it is showing, and getMissingPermission reports
     * nothing. Only then is the dialog dismissed and the download started, and any exception from
     * either step is swallowed.
     */
    public void setRingWithCheck(Context context, RingVideoEntity entity, @RingPermissionDialog.RingType long ringType) {
        if (CommonUtils.isNull(permissionDialog)) {
            return;
        }
        if (!permissionDialog.isShowing()) {
            return;
        }
        if (!CommonUtils.isEmpty(permissionDialog.getMissingPermission(ringType))) {
            return;
        }
        try {
            permissionDialog.dismiss();
            checkAndSetRing(context, entity, ringType);
        } catch (Exception ignored) {

        }

    }

    private void checkAndSetRing(Context context, RingVideoEntity entity, @RingPermissionDialog.RingType long ringType) {
        // Requires a context and an entity with a non-empty URL; anything else quietly skips the
        // download.
        if (CommonUtils.isNull(context) || CommonUtils.isNull(entity) || CommonUtils.isNullOrEmptyString(entity.getUrl())) {
            return;
        }
        downloadAndSetRing(context, entity, ringType);
    }


    /**
     * 展示设置铃声进度弹窗
     */
    public void showProgressDialog(Context context, @RingPermissionDialog.RingType long ringType) {
        // Reused across downloads, and reset to null when a download ends.
        if (progressDialog == null) {
            progressDialog = new SetRingProgressDialog(context);
        }
        // show() runs on every call, even on a reused dialog, and each call reports the event and
        // posts 43.
        progressDialog.show();
        ActiveEventReporter.reportWithType(ActiveEvent.CALLBACK_SETTING_TOAST_SUCCESS, null, ringType);
        AppEventBus.getInstance().notifyEvent(43);
    }

    /**
     * 音频铃声下载
     */
    public void downloadAndSetRing(Context context, RingVideoEntity entity, @RingPermissionDialog.RingType long ringType) {
        if (CommonUtils.isNull(entity) || CommonUtils.isEmpty(entity.getUrl())) {
            return;
        }
        // onStart shows progress and onProgress feeds it. Success, cancel and failure each post 44
        // to close the dialog state.
        RingtoneUtils.INSTANCE.downloadAudioRing(entity.getUrl(), context, new RingtoneUtils.VideoRingCallback() {
            @Override
            public void onStart() {
                showProgressDialog(context, ringType);
            }

            @Override
            public void onSuccess(@Nullable File ringFile, int type, @Nullable String title, @Nullable String uri) {
                // A null file counts as failure: the progress dialog closes without the success
                // toast or the task report.
                if (CommonUtils.isNull(ringFile) ) {
                    dismissProgressDialog();
                    AppEventBus.getInstance().notifyEvent(44);
                } else {
                    // onRingSetSuccess always shows the success toast, but reports the success
                    // event only while a progress dialog is still held.
                    AppEventBus.getInstance().notifyEvent(44);
                    onRingSetSuccess(ringType);
                    // Reports dot type "3" with the entity id and a label made of the entity's nm
                    // and uname joined by a hyphen.
                    TaskManager.INSTANCE.reportDot(context, "3", entity.getId(), entity.getNm() + "-" + entity.getUname());
                }
            }

            @Override
            public void onProgress(int progress) {
                updateProgress(progress);
            }

            @Override
            public void onCancel() {
                dismissProgressDialog();
                ToastUtils.show("未授权设置铃声权限");
                AppEventBus.getInstance().notifyEvent(44);
            }

            @Override
            public void onFail() {
                dismissProgressDialog();
                AppEventBus.getInstance().notifyEvent(44);
            }
        });
    }

    public void updateProgress(int progress) {
        if (progressDialog != null) {
            // The maximum is fixed at 100, so progress is read as a percentage; for example, 40 is
            // drawn as 40 of 100.
            progressDialog.updateProgress(100, progress);
        }
    }

    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            // 防崩溃
            Context base = ((ContextWrapper) progressDialog.getContext()).getBaseContext();
            // A base context that is not an Activity is always dismissed; an Activity base is
            // dismissed only while it is neither finishing nor destroyed.
            if (!(base instanceof Activity) || (!((Activity) base).isFinishing() && !((Activity) base).isDestroyed())) {
                progressDialog.dismiss();
            }
        }
        // Always cleared, even when dismiss was skipped, so the next showProgressDialog builds a
        // new dialog for its own context.
        progressDialog = null;
    }

    /**
     * 铃声设置成功回调
     */
    public void onRingSetSuccess(@RingPermissionDialog.RingType long ringType) {
        // progressDialog is non-null only between onStart and the end of a download, so the
        // success report is tied to that case, while the toast always shows.
        if (progressDialog != null) {
            dismissProgressDialog();
            ActiveEventReporter.reportWithType(ActiveEvent.CALLBACK_SETTING_RING_SUCCESS, null, ringType);
        }
        ToastUtils.show("设置视频铃声成功");
    }
}
