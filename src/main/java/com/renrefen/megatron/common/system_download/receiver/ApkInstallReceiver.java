/*
 * Handles two DownloadManager broadcasts. On completion it looks up the finished id in
 * SystemDownloader's file-name map; for a recorded name ending in .apk it removes the entry and
 * hands the file's URI to DownloadServiceHelper for installation. Ids the downloader never
 * recorded are ignored. A click on the download notification opens the system downloads list.
 */
package com.renrefen.megatron.common.system_download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renrefen.megatron.common.system_download.DownloadServiceHelper;
import com.renrefen.megatron.common.system_download.SystemDownloader;
import com.pelraria.lib.common.util.CommonUtils;
import com.pelraria.lib.common.util.StringConvertUtils;

/**
 * 接收下载完成动作的 Receiver
 */
public class ApkInstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (StringConvertUtils.isEqual(intent.getAction(), DownloadManager.ACTION_DOWNLOAD_COMPLETE)){//接收下载完成的广播
            // Defaults to -1 when the extra is absent, and the lookup below then finds no name
            // unless one was recorded under that id.
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);						//key=DownloadManager.EXTRA_DOWNLOAD_ID的值是一个包含下载完成的ID的long数据
            SystemDownloader downloader = SystemDownloader.getInstance();
            String fileName = downloader.getFileName(id);
            if (!CommonUtils.isNullOrEmptyString(fileName)){
                // Only .apk names trigger installation, and other completed downloads keep their
                // map entry.
                if (StringConvertUtils.endsWith(fileName, SystemDownloader.APK_SUFFIX)){
                    downloader.removeFileName(id);
                    installDownloadedApk(context, id);
                }
            }
        } else if (StringConvertUtils.isEqual(intent.getAction(), DownloadManager.ACTION_NOTIFICATION_CLICKED)){//点击通知栏的广播
            Intent i = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);				//直接打开所有下载列表页面
            // NEW_TASK is needed because the activity is started from a receiver context, not from
            // an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
    }

    /**
     * 安装已经下载完毕的 Apk 文件
     */
    private static void installDownloadedApk(Context context, long downloadId){
        DownloadManager manager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (CommonUtils.isNull(manager)){
            return;
        }
        // The manager gives null for a download that did not succeed, so a failed APK download is
        // not installed.
        Uri uri = manager.getUriForDownloadedFile(downloadId);
        if (!CommonUtils.isNull(uri)){
            DownloadServiceHelper.installApk(context, uri);
        }
    }
}
