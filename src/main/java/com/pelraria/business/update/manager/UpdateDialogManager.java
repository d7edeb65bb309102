/*
 * Chooses which upgrade dialog to show over the current top activity, and installs downloaded APKs
 * only after they pass a package and signer check. Before a download, UpdateManager calls
 * showNormalUpgrade, which offers the update and reports the choice through an UpdateCallback.
 * After a download, handleDownloaded routes the file by check mode and update type to a direct
 * install, a silent-install dialog, a non-cancelable forced dialog or a normal dialog. Dialog text
 * and image come from UpdateManager's singleton fields, so a check must have filled them first.
 * Last-shown times in CacheHelper limit the automatic dialogs to once per day.
 */
package com.pelraria.business.update.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.base.activity_fragment.BaseActivity;
import com.pelraria.business.app.session.ActivityStack;
import com.pelraria.business.common.storage.prefs.CacheHelper;
import com.pelraria.business.common.view.dialog.CommonDialogFactory;
import com.pelraria.business.update.dialog.ForeceUpgradeDialog;
import com.pelraria.business.update.dialog.NormalUpInstallDialog;
import com.pelraria.business.update.dialog.NormalUpgradeDialog;
import com.pelraria.business.utils.ApkInstaller;
import com.pelraria.business.utils.StartupGate;
import com.pelraria.lib.common.util.NetworkUtils;

import java.io.File;

public class UpdateDialogManager {

    /**
     * Created lazily; getInstance is synchronized, so concurrent first calls still get one
     * instance.
     */
    private static UpdateDialogManager instance;

    private UpdateDialogManager() {
    }

    public static synchronized UpdateDialogManager getInstance() {
        if (instance == null) {
            instance = new UpdateDialogManager();
        }
        return instance;
    }

    /**
     * Kept so a second silent-install or forced prompt is not stacked over one still showing.
     */
    private NormalUpInstallDialog normalInstallDialog;
    private ForeceUpgradeDialog forceUpgradeDialog;

    /**
     * Integer division by the milliseconds in a day: 23h59m gives 0 and false, 24h gives 1 and
     * true. A stored 0 (never shown) gives a large count, and a clock set back gives a negative
     * one and false.
     */
    private boolean isDayPassed(long now, long last) {
        int d = (int) ((now - last) / (1000 * 60 * 60 * 24));
        if (d >= 1) {
            return true;
        }
        return false;
    }

    /**
     * Installs only when isValidApk accepts the archive as this package with the same signers;
     * otherwise the file is deleted.
     */
    private void installVerified(File apk) {
        if (UrlUtils.isValidApk(AppContext.getContext(), apk.getAbsolutePath())) {
            ApkInstaller.installFile(AppContext.getContext(), apk, AppContext.getContext().getPackageName());
        } else {
            apk.delete();
        }
    }

    /**
     * Callback from the latest showNormalUpgrade call; showMobileDataDialog reads it, so
     * showNormalUpgrade must have run first.
     */
    private UpdateCallback pendingCallback;

    /**
     * On Wi-Fi it continues straight to pendingCallback.onConfirm; off Wi-Fi it asks about mobile
     * data, and the factory's onCancel handler is the branch that continues.
     */
    private void showMobileDataDialog() {
        boolean isWifi = NetworkUtils.isWifiConnected(AppContext.getContext());
        if (!isWifi) {
            Activity topActivity = ActivityStack.getTopActivity();
            // A dead BaseActivity ends the call with no dialog; top activities of other types are
            // used unchecked.
            if (topActivity instanceof BaseActivity) {
                BaseActivity baseActivity = (BaseActivity) topActivity;
                if (baseActivity.isActivityDead()) {
                    return;
                }
            }
            CommonDialogFactory.createDialog(topActivity,
                    "您当前处于移动网络，确认用流量下载？",
                    null,
                    new CommonDialogFactory.DialogCallback() {
                        @Override
                        public void onConfirm(String tag) {

                        }

                        @Override
                        public void onCancel(String tag) {
                            if (pendingCallback != null) {
                                pendingCallback.onConfirm();
                            }
                        }
                    }).show();
        } else {
            pendingCallback.onConfirm();
        }
    }


    /**
     * Checks run cheapest first: empty path, then no live activity, then missing file, then the
     * archive check, which deletes a corrupt file before any dialog appears.
     */
    private void showForceUpgrade(String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity == null) return;
        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            if (baseActivity.isActivityDead()) {
                return;
            }
        }
        File apkFile = new File(file);
        if (!apkFile.exists()) {
            return;
        }
        boolean validApk = UrlUtils.isValidApk(AppContext.getContext(), file);
        if (!validApk) {//已经损坏，需要删除
            apkFile.delete();
            return;
        }
        if (forceUpgradeDialog != null && forceUpgradeDialog.isShowing()) {
            //已经带安装通知了，不再弹窗
            return;
        }
        final File installApk = apkFile;
        ForeceUpgradeDialog.Builder builder = new ForeceUpgradeDialog.Builder(topActivity);
        // Here setImageUrl returns the dialog itself, and the remaining settings are then applied
        // through the builder.
        forceUpgradeDialog = builder.setImageUrl(UpdateManager.getInstance().getImageUrl());
        builder.setVersionName(UpdateManager.getInstance().getVersionName());
        builder.setDescription(UpdateManager.getInstance().getDescription());
        builder.setCallback(new ForeceUpgradeDialog.Builder.UpgradeCallback() {
            @Override
            public void onUpgrade() {
                installVerified(installApk);
            }
        });
        // Neither the back key nor an outside touch can cancel this dialog.
        forceUpgradeDialog.setCancelable(false);
        forceUpgradeDialog.setCanceledOnTouchOutside(false);
        forceUpgradeDialog.show();
    }

    /**
     * Preference key shared by showNormalUpgrade and showUpgradeDialog, so one daily slot covers
     * both dialogs.
     */
    public static final String KEY_FIRST_SHOW_TIME = "today_first_show_time";

    /**
     * Runs before any download and stores the callback first so showMobileDataDialog can reach it.
     * The dialog shows for manual mode 1, or in automatic mode 0 once a day has passed; in any
     * other case it is built but never shown.
     */
    public void showNormalUpgrade(final UpdateCallback callback) {
        pendingCallback = callback;
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            if (baseActivity.isActivityDead()) {
                return;
            }
        }
        long nowTime = System.currentTimeMillis();
        long lastShowTime = CacheHelper.getLong(KEY_FIRST_SHOW_TIME, 0);
        boolean dayPassed = isDayPassed(nowTime, lastShowTime);
        NormalUpgradeDialog.Builder builder = new NormalUpgradeDialog.Builder(topActivity);
        final NormalUpgradeDialog dialog = builder.setImageUrl(UpdateManager.getInstance().getImageUrl());
        builder.setVersionName(UpdateManager.getInstance().getVersionName());
        builder.setDescription(UpdateManager.getInstance().getDescription());
        // onUpdate continues only on Wi-Fi and does nothing on other networks; onInstall goes
        // through showMobileDataDialog, which asks before using mobile data.
        builder.setCallback(new UpdateAction() {
            @Override
            public void onUpdate() {
                boolean isWifi = NetworkUtils.isWifiConnected(AppContext.getContext());
                if (isWifi) {
                    callback.onConfirm();
                }
            }

            @Override
            public void onInstall() {
                //更新
                showMobileDataDialog();
            }
        });
        // Only the automatic path records the time, so manual checks don't use up the daily slot;
        // an automatic show at 09:00 blocks the next automatic one until 09:00 the following day.
        if (dayPassed && UpdateManager.getInstance().getCheckMode() == 0) {
            dialog.show();
            CacheHelper.putLong(KEY_FIRST_SHOW_TIME, nowTime);
            StartupGate.guideShown = true;
        } else if (UpdateManager.getInstance().getCheckMode() == 1) {
            //手动检查版本升级
            dialog.show();
        }
        // Added after show(), which is enough because dismissal comes later; it clears the guide
        // flag however the dialog closes, including one shown in manual mode.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                StartupGate.guideShown = false;
            }
        });
    }

    /**
     * Entry point once an APK is on disk. Manual checks install at once after validation, and
     * delete a non-empty path that fails it. Automatic checks pick the dialog by update type 3, 2
     * or 1; any other type does nothing.
     */
    public void handleDownloaded(String file) {
        if (UpdateManager.getInstance().getCheckMode() == 1) {
            //手动检查更新，直接安装
            if (UrlUtils.isValidApk(AppContext.getContext(), file)) {
                ApkInstaller.installApk(AppContext.getContext(), file, AppContext.getContext().getPackageName());
            } else if (!TextUtils.isEmpty(file)) {
                new File(file).delete();
            }
        } else {
            if (UpdateManager.getInstance().getUpdateType() == 3) {//静默安装
                showSilentInstall(file);
            } else if (UpdateManager.getInstance().getUpdateType() == 2) {//强制升级
                showForceUpgrade(file);
            } else if (UpdateManager.getInstance().getUpdateType() == 1) {//常规升级
                showUpgradeDialog(file);
            }
        }
    }

    /**
     * Post-download counterpart of showNormalUpgrade, with the same daily gating and key; only
     * onInstall acts, validating and installing the file captured here.
     */
    public void showUpgradeDialog(String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        final File installApk = new File(file);
        if (!installApk.exists()) {
            return;
        }
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity == null) return;
        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            if (baseActivity.isActivityDead()) {
                return;
            }
        }
        long nowTime = System.currentTimeMillis();
        long lastShowTime = CacheHelper.getLong(KEY_FIRST_SHOW_TIME, 0);
        boolean dayPassed = isDayPassed(nowTime, lastShowTime);
        NormalUpgradeDialog.Builder builder = new NormalUpgradeDialog.Builder(topActivity);
        NormalUpgradeDialog dialog = builder.setImageUrl(UpdateManager.getInstance().getImageUrl());
        builder.setVersionName(UpdateManager.getInstance().getVersionName());
        builder.setDescription(UpdateManager.getInstance().getDescription());
        builder.setCallback(new UpdateAction() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onInstall() {
                installVerified(installApk);
            }
        });
        if (dayPassed && UpdateManager.getInstance().getCheckMode() == 0) {
            dialog.show();
            CacheHelper.putLong(KEY_FIRST_SHOW_TIME, nowTime);
            StartupGate.guideShown = true;
        } else if (UpdateManager.getInstance().getCheckMode() == 1) {
            //手动检查版本升级
            dialog.show();
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                StartupGate.guideShown = false;
            }
        });
    }

    /**
     * A separate daily slot, so silent-install prompts are throttled independently of the normal
     * dialogs.
     */
    private static final String KEY_SLIENT_SHOW_TIME = "today_slient_show_time";

    /**
     * Unlike the normal dialogs, this one records and shows only when a day has passed, regardless
     * of check mode, and it cannot be cancelled.
     */
    public void showSilentInstall(String file) {
        if (TextUtils.isEmpty(file)) {
            return;
        }
        File apkFile = new File(file);
        if (!apkFile.exists()) {
            return;
        }
        Activity topActivity = ActivityStack.getTopActivity();
        if (topActivity == null) return;
        if (topActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) topActivity;
            if (baseActivity.isActivityDead()) {
                return;
            }
        }
        if (normalInstallDialog != null && normalInstallDialog.isShowing()) {
            //已经带安装通知了，不再弹窗
            return;
        }
        final File installApk = apkFile;
        NormalUpInstallDialog.Builder builder = new NormalUpInstallDialog.Builder(topActivity);
        normalInstallDialog = builder.setImageUrl(UpdateManager.getInstance().getImageUrl());
        builder.setVersionName(UpdateManager.getInstance().getVersionName());
        builder.setDescription(UpdateManager.getInstance().getDescription());
        builder.setCallback(new UpdateAction() {
            @Override
            public void onUpdate() {

            }

            @Override
            public void onInstall() {
                installVerified(installApk);
            }
        });
        // The time is checked after the dialog is built, so a throttled call still replaces
        // normalInstallDialog with a dialog that is never shown.
        long nowTime = System.currentTimeMillis();
        long lastShowTime = CacheHelper.getLong(KEY_SLIENT_SHOW_TIME, 0);
        boolean dayPassed = isDayPassed(nowTime, lastShowTime);
        if (dayPassed) {
            CacheHelper.putLong(KEY_SLIENT_SHOW_TIME, nowTime);
            normalInstallDialog.setCancelable(false);
            normalInstallDialog.setCanceledOnTouchOutside(false);
            normalInstallDialog.show();
        }
    }


    /**
     * Result hooks for showNormalUpgrade; this class only ever invokes onConfirm.
     */
    public interface UpdateCallback {
        //跳过版本
        void onSkip();

        //更新
        void onConfirm();
    }
}
