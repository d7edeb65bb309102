/*
 * Runs the app's update check and the APK download, and holds the latest server update info in a
 * process-wide singleton that UpdateDialogManager reads. checkUpdate posts a session value,
 * decodes the response into an OtaInfo and stores its fields. It then checks whether a cached APK
 * for the same URL settles the matter; if not, manual checks prompt and automatic checks act by
 * update type. Downloader callbacks become message codes for a main-thread Handler, which updates
 * notification progress, download state and the downloading flag. As an AppEventBus observer, it
 * resumes a started type-3 download when a type-1 event arrives on Wi-Fi.
 */
package com.pelraria.business.update.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.pelraria.business.AppContext;
import com.pelraria.business.R;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.channel.DeviceReport;
import com.pelraria.business.app.session.AppEventBus;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.CommonDialogFactory;
import com.pelraria.business.common.view.dialog.ProgressDialogFactory;
import com.pelraria.business.common.view.dialog.WProgressDialogWithNoBg;
import com.pelraria.business.download.manager.UpdateDownloadNotifier;
import com.pelraria.business.http.HttpRequests;
import com.pelraria.business.http.ResponseCallback;
import com.pelraria.business.update.bean.CheckInfo;
import com.pelraria.business.update.bean.OtaInfo;
import com.pelraria.business.utils.EncryptUtils;
import com.pelraria.business.utils.StartupGate;
import com.pelraria.lib.common.download.DownloadCallback;
import com.pelraria.lib.common.download.Downloader;
import com.pelraria.lib.common.util.JsonUtils;
import com.pelraria.lib.common.util.NetworkUtils;
import com.gx.easttv.core.common.utils.parse.UpdateTypeParser;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class UpdateManager implements Observer {

    private String title;
    private String versionName;
    private String description;
    private String downloadUrl;
    private String imageUrl;
    /**
     * Stays -1 until a check succeeds; the code then treats 1 as normal, 2 as forced and 3 as
     * silent upgrades.
     */
    private int updateType = -1;//更新类型
    private int checkMode = 0;//0表示自动检查升级, 1表示手动检查升级
    private int downloadState = -1;//下载的状态,-1表示未下载,1表示已开始下载,2表示下载完成

    private static UpdateManager instance;

    private UpdateManager() {
    }

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    /**
     * Returns true when the flow should go on to download: no cached file, an unreadable archive,
     * or a cached version other than the server's. When the cache holds the server version it
     * returns false. It deletes the file if that version also equals
     * DeviceReport.getLatestVersion, and otherwise passes it to handleDownloaded. Example: server
     * 2.1 and cache 2.0 give true; cache 2.1 with latest 2.1 deletes the file and returns false.
     * Versions compare case-insensitively.
     */
    private boolean checkLocalApk(String url) {
        String file = UrlUtils.getApkPath(url);
        File apkFile = new File(file);
        if (apkFile.exists()) {
            String version = UrlUtils.getArchiveVersionName(AppContext.getContext(), file);
            if (TextUtils.isEmpty(version)) {//本地安装包无效
                return true;
            } else {
                if (!version.equalsIgnoreCase(versionName)) {
                    return true;//本地安装包不是最新版本
                } else {
                    String currentVersion = DeviceReport.getLatestVersion();
                    if (version.equalsIgnoreCase(currentVersion)) {//最新版本已经下载本地，不再继续升级，删除安装包
                        apkFile.delete();
                        if (checkMode == 1) {
                            ToastUtils.showCenterToast(R.string.up_version_is_latest);
                        }
                        return false;
                    } else {//安装包可用
                        UpdateDialogManager.getInstance().handleDownloaded(file);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * For a positive update type, the prompt's onCancel handler from the factory starts the
     * download; a type of 0 or less only shows the latest-version toast.
     */
    private void showUpdateDialog(Context context) {
        if (updateType > 0) {
            CommonDialogFactory.createDialog(context,
                    String.format(context.getString(R.string.check_is_update), versionName),
                    "dialog_from_update_app", new CommonDialogFactory.DialogCallback() {
                        @Override
                        public void onConfirm(String tag) {
                        }

                        @Override
                        public void onCancel(String tag) {
                            startDownload();
                        }
                    }).show();
        } else {
            ToastUtils.showCenterToast(R.string.up_version_is_latest);
        }
    }

    /**
     * Doesn't download directly: when StartupGate.isReadyStrict allows, it shows the normal
     * upgrade dialog and starts the download from its confirm callback. If the gate is closed,
     * nothing happens until the next check.
     */
    private void downloadSilently() {
        if (!StartupGate.isReadyStrict()) return;
        UpdateDialogManager.getInstance().showNormalUpgrade(new UpdateDialogManager.UpdateCallback() {
            @Override
            public void onSkip() {

            }

            @Override
            public void onConfirm() {
                startDownload();
            }
        });
    }

    private void downloadIfWifi() {
        boolean isWifi = NetworkUtils.isWifiConnected(AppContext.getContext());
        if (isWifi) {
            startDownload();
        }
    }

    /**
     * Same Wi-Fi-only start as downloadIfWifi; on mobile data nothing starts, and the Wi-Fi event
     * resumes only a download that has already reached state 1.
     */
    private void downloadIfWifiCheck() {
        boolean isWifi = NetworkUtils.isWifiConnected(AppContext.getContext());
        if (isWifi) {
            startDownload();
        }
    }

    /**
     * Created only for manual checks and dismissed when the request finishes; the reference is
     * kept afterwards.
     */
    private WProgressDialogWithNoBg progressDialog;

    /**
     * Bound to the main looper, so state changes and UI calls from download callbacks run on the
     * main thread. Codes: 0 is progress with the percent in arg1, 1 is done, 2 is started and 3 is
     * failed.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://进度通知
                    UpdateDownloadNotifier.getInstance().setProgress(msg.arg1);
                    break;
                case 1://下载完成
                    downloadState = 2;
                    downloading = false;
                    // Non-normal types hand the finished file to handleDownloaded. Normal type
                    // only sets the notification to 100, because the progress filter never
                    // forwards 100.
                    if (updateType != 1) {
                        UpdateDialogManager.getInstance().handleDownloaded(UrlUtils.getApkPath(downloadUrl));
                    } else {
                        UpdateDownloadNotifier.getInstance().setProgress(100);
                    }
                    break;
                case 2://开始下载
                    downloadState = 1;
                    downloading = true;
                    // Only normal updates inform the notifier at start, passing the download URL.
                    if (updateType == 1) {
                        UpdateDownloadNotifier.getInstance().onDownloadFinished(downloadUrl);
                    }
                    break;
                case 3://下载失败
                    downloading = false;
                    if (updateType == 1) {
                        ToastUtils.showToast("下载失败");
                    }
                    break;
            }
        }
    };

    /**
     * Returns at once while the downloading flag is set. The target file comes from the URL, so a
     * given URL always uses the cache path that checkLocalApk inspects.
     */
    private void startDownload() {//下载最新包
        if (downloading) return;
        if (checkMode == 1) {
            ToastUtils.showToast(R.string.up_version_down_already);
        }
        File file = new File(UrlUtils.getApkPath(downloadUrl));
        Downloader.download(downloadUrl, file, 1, new DownloadCallback() {
            // Per-download throttle state for progress reports; lastTime starts at 0, so the first
            // change always passes.
            private int lastProgress = 0;
            private long lastTime;

            @Override
            public void onStart() {
                super.onStart();
                handler.sendEmptyMessage(2);
            }

            @Override
            public void onProgress(int percent, long speed) {
                if (updateType == 1) {
                    // Type 1 only: a report is forwarded when the percent changed and more than
                    // 100 ms passed since the last forwarded one. For example, 41% at 0 ms is
                    // sent, 42% at 50 ms dropped and 43% at 150 ms sent; 100 is left to the
                    // success message.
                    if (lastProgress != percent && System.currentTimeMillis() - lastTime > 100) {
                        if (percent != 100) {
                            Message message = Message.obtain();
                            message.what = 0;
                            message.arg1 = percent;
                            handler.sendMessage(message);
                            lastTime = System.currentTimeMillis();
                        }
                    }
                    lastProgress = percent;
                }
            }

            @Override
            public void onFail() {
                super.onFail();
                handler.sendEmptyMessage(3);
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                handler.sendEmptyMessage(1);
            }
        });
    }

    /**
     * Set true by the start message and false on success or failure; read by startDownload,
     * checkDownloading and onWifiConnected.
     */
    public boolean downloading = false;

    /**
     * While a download runs, it shows a toast and returns true so checkUpdate sends no new
     * request; type 3 gets its own text, and all other types share one.
     */
    private synchronized boolean checkDownloading() {
        if (downloading) {
            boolean flow = true;
            int tip;
            if (updateType == 2) {
                tip = R.string.up_version_down_ing;
            } else if (updateType == 3) {
                tip = R.string.up_version_down_wifi;
            } else {
                tip = R.string.up_version_down_ing;
            }
            ToastUtils.showToast(tip);
            return flow;
        }
        return false;
    }

    private void onWifiConnected() {
        // Resumes only after a download has started (state 1) for a silent type, and only when
        // Wi-Fi is connected and nothing is running.
        if (downloadState == 1 && updateType == 3) {//wifi再连接后继续下载
            boolean isWifi = NetworkUtils.isWifiConnected(AppContext.getContext());
            if (isWifi && !downloading) {
                startDownload();
            }
        }
    }

    public void checkUpdate(Context context) {
        checkUpdate(context, 0);
    }

    /**
     * 检测版本升级
     *
     * @param checkMode 0表示自动检查升级(默认), 1表示手动检查升级
     */
    public void checkUpdate(final Context context, int checkMode) {
        // The mode is stored before the downloading check, so even a refused call changes the mode
        // UpdateDialogManager reads.
        this.checkMode = checkMode;
        if (checkDownloading()) {
            return;
        }
        if (this.checkMode == 1) {
            progressDialog = ProgressDialogFactory.createCancelableProgressDialog(context, context.getString(R.string.get_latest_version_info));
            progressDialog.show();
        }
        String url = "https://api.update.example/config/new-version";
        Map<String, String> params = new HashMap<>();
        params.put("lt", "" + DeviceReport.getAccountSession());
        HttpRequests.post(url, params, new ResponseCallback() {
            @Override
            public void onSuccess(String data) {
                try {
                    // Closed first, so the progress dialog goes away even if parsing below throws.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    JSONObject json = new JSONObject(data);
                    String encode = json.optString("code", "");
                    // The code field holds an encoded payload; it is decoded to bytes, turned into
                    // text with the platform default charset, then parsed as CheckInfo JSON.
                    byte[] res = EncryptUtils.nativeDecodeResponse(encode);
                    String result = new String(res);
                    CheckInfo info = JsonUtils.fromJson(result, CheckInfo.class);
                    // A non-zero code or missing data means no update; only manual checks tell the
                    // user.
                    if (info.getCode() != 0) {
                        if (UpdateManager.this.checkMode == 1) {
                            ToastUtils.showCenterToast(R.string.up_version_is_latest);
                        }
                        return;
                    }
                    OtaInfo otaInfo = info.getData();
                    if (otaInfo == null) {
                        if (UpdateManager.this.checkMode == 1) {
                            ToastUtils.showCenterToast(R.string.up_version_is_latest);
                        }
                        return;
                    }
                    // Every field is overwritten before the local check, because checkLocalApk and
                    // the dialogs read these fields.
                    int type = UpdateTypeParser.parse(otaInfo.getUpdate_type());
                    UpdateManager.this.updateType = type;
                    UpdateManager.this.versionName = otaInfo.getVersionName();
                    UpdateManager.this.description = otaInfo.getDescription();
                    UpdateManager.this.downloadUrl = otaInfo.getDownloadUrl();
                    UpdateManager.this.title = otaInfo.getTitle();
                    UpdateManager.this.imageUrl = otaInfo.getImgUrl();
                    if (!UpdateManager.this.checkLocalApk(UpdateManager.this.downloadUrl)) {
                        //本地已经存在，不继续下一步（下载、升级等）
                        return;
                    }
                    // Manual checks go to the prompt for every type. Automatic checks send type 1
                    // through the dialog, types 2 and 3 download only on Wi-Fi, and other types
                    // stop.
                    if (UpdateManager.this.checkMode == 1) {
                        showUpdateDialog(context);
                    } else {
                        //自动检测升级，根据版本类型分别处理
                        if (type == 1) {//常规升级
                            downloadSilently();
                        } else if (type == 2) {//强制升级
                            downloadIfWifi();
                        } else if (type == 3) {//静默升级
                            downloadIfWifiCheck();
                        }
                    }
                } catch (Exception e) {
                    // Any exception while parsing or handling is only printed, and the check ends
                    // without feedback.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
                // Failure only closes the progress dialog; no message is shown and the stored
                // update info is left as it was.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Must be called for the Wi-Fi resume in update to run; unregisterObserver undoes it.
     */
    public void registerObserver() {
        AppEventBus.getInstance().addObserver(this);
    }

    public void unregisterObserver() {
        AppEventBus.getInstance().deleteObserver(this);
    }

    public int getUpdateType() {
        return updateType;
    }

    public int getCheckMode() {
        return checkMode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDescription() {
        return description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Casts without checking, so AppEventBus must deliver only AppEvent objects here; type 1
        // is the event that triggers the Wi-Fi resume.
        AppEvent msg = (AppEvent) arg;
        if (msg.getType() == 1) {
            onWifiConnected();
        }
    }
}
