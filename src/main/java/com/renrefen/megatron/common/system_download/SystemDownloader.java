/*
 * Starts file downloads through the Android DownloadManager and remembers each download's file
 * name by its id. requestPermissionAndDownload asks for storage permission and, once it is
 * granted, calls startDownload. startDownload checks the download service, then enqueueDownload
 * builds a request from a SystemFileDownloadConfig. The enqueued id and file name go into a shared
 * map that ApkInstallReceiver reads and clears when the completion broadcast arrives.
 */
package com.renrefen.megatron.common.system_download;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.webkit.URLUtil;

import com.renrefen.megatron.R;
import com.renrefen.permission.easypermission.Action;
import com.renrefen.permission.easypermission.EasyPermission;
import com.renrefen.permission.easypermission.runtime.Permission;
import com.pelraria.business.app.permission.PermissionRequestHandler;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.List;

public class SystemDownloader {

    private static SystemDownloader instance;

    /**
     * Maps DownloadManager ids to the file name guessed at enqueue time. The accessors recreate it
     * if it is null.
     */
    private LinkedHashMap<Long, String> fileNames = new LinkedHashMap<>();

    /**
     * Suffix the receiver matches against a recorded file name to decide whether to install the
     * download.
     */
    public static final CharSequence APK_SUFFIX = ".apk";

    private SystemDownloader(){
    }

    public static SystemDownloader getInstance(){
        if (instance == null){
            instance = new SystemDownloader();
        }
        return instance;
    }

    private void recordFileName(long key, String name){
        if (fileNames == null){
            fileNames = new LinkedHashMap<>();
        }
        fileNames.put(key, name);
    }

    /**
     * 请使用 startDownload() 进行下载操作,本方法为其具体执行部分。
     * 仅在 startDownload() 中使用。
     */
    private long enqueueDownload(SystemFileDownloadConfig config){
        // Returns -1 without enqueuing when the config, its context or its URL is missing, and
        // startDownload ignores the returned id.
        if (CommonUtils.isNull(config) || CommonUtils.isNull(config.getContext()) || CommonUtils.isNullOrEmptyString(config.getUrl())){
            return -1;
        }
        final Context context = config.getContext();
        // The name comes from the URL alone, so a URL ending in /app-release.apk gives
        // app-release.apk. The same name is used for the toast, the destination file and the map
        // entry.
        String fileName = URLUtil.guessFileName(config.getUrl(), null, null);
        ToastUtils.show("开始下载 " + fileName);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(config.getUrl()));
        request.setAllowedNetworkTypes(config.getAllowedNetworkTypes());
        request.setAllowedOverRoaming(config.getAllowedOverRoaming());
        request.setAllowedNetworkTypes(config.getAllowedNetworkTypes());

        // 使媒体扫描程序能够扫描此文件。
        if (config.getAllowScanning()){
            request.allowScanningByMediaScanner();
        }

        // 设置在通知栏上回显下载进度
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(config.getVisibleInDownloadsUi());

        request.setDestinationInExternalFilesDir(config.getContext(), Environment.DIRECTORY_DOWNLOADS, fileName);

        String title = config.getTitle();
        if (!CommonUtils.isNullOrEmptyString(title)){
            request.setTitle(title);
        }
        String description = config.getDescription();
        if (!CommonUtils.isNullOrEmptyString(description)){
            request.setDescription(description);
        }

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // The id is recorded only after enqueue returns, so the receiver can match the completion
        // broadcast that carries this same id.
        long id = downloadManager.enqueue(request);
        recordFileName(id, fileName);
        return id;
    }

    /**
     * Returns null for an id that was never recorded or was already removed, and the receiver then
     * ignores the broadcast.
     */
    public String getFileName(long key){
        if (fileNames == null){
            fileNames = new LinkedHashMap<>();
        }
        return fileNames.get(key);
    }

    /**
     * 请求存储权限并执行下载。
     */
    public void requestPermissionAndDownload(final Context context, final SystemFileDownloadConfig config){
        if (CommonUtils.isNull(context) || CommonUtils.isNull(config)){
            return;
        }
        // The request is asynchronous and this method returns at once. The download starts only in
        // the granted callback, and denial just shows a toast.
        EasyPermission.with(context)
                .runtime()
                .permission(Permission.Group.STORAGE)
                .rationale(new PermissionRequestHandler())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        startDownload(config);
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(@NonNull List<String> data) {
                        ToastUtils.show(R.string.permission_download_storage);
                    }
                })
                .start();
    }

    /**
     * 检查下载服务是否可用
     * 执行下载
     */
    public void startDownload(SystemFileDownloadConfig config){
        if (CommonUtils.isNull(config) || CommonUtils.isNull(config.getContext())){
            return;
        }
        try {
            // When the service is unavailable the user is prompted to enable it and nothing is
            // enqueued, so the download has to be started again afterwards.
            if (!DownloadServiceHelper.isDownloadServiceAvailable(config.getContext())){
                ToastUtils.show("下载服务不可用,请您启用");
                DownloadServiceHelper.enableDownloadService(config.getContext());
                return;
            }
            this.enqueueDownload(config);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The receiver calls this before installing, so a repeated completion broadcast for the same
     * id finds no name and installs nothing.
     */
    public void removeFileName(long id) {
        if (fileNames == null){
            fileNames = new LinkedHashMap<>();
        }
        fileNames.remove(id);
    }
}
