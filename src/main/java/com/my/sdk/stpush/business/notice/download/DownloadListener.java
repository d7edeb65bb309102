/*
 * Wraps DownloadCallback with no-op handlers and keeps the message the download belongs to, so
 * subclasses such as the one in DownloadManager.startDownload can pass getMsg() to their cleanup.
 */
package com.my.sdk.stpush.business.notice.download;

import com.my.sdk.core.http.callback.DownloadCallback;
import com.my.sdk.stpush.common.bean.Msg;

/**
 * @description: 自定义DownLoadListener
 */
public class DownloadListener extends DownloadCallback {

    private Msg msg;

    public DownloadListener(Msg msg){
        this.msg = msg;
    }

    public Msg getMsg() {
        return msg;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onError(Exception exception) {

    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onFailed(String result) {

    }
}
