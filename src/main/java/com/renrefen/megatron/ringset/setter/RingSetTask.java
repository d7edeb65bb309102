/*
 * Sets a ring on the RingSetExecutor thread through RingtoneSetter and reports the result on the
 * main thread. run checks the write-settings permission first, then turns the returned Uri into a
 * result code. deliver then posts one main-thread runnable that may show a toast and then calls
 * whichever of RingSetCallback or RingSetListener the constructor supplied.
 */
package com.renrefen.megatron.ringset.setter;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.renrefen.megatron.ringset.task.RingSetListener;
import com.renrefen.megatron.ringset.task.RingtoneSetter;
import com.pelraria.business.common.toast.ToastUtils;

/**
 * 铃声设置任务：在 RingSetExecutor 的线程里设置，结果回到主线程
 */
public class RingSetTask implements Runnable {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int type;
    private final Context context;
    private final String path;
    private final String title;
    private final boolean showToast;
    private RingSetCallback callback;
    private RingSetListener listener;

    /**
     * @param type      RingtoneManager.TYPE_RINGTONE / TYPE_NOTIFICATION / TYPE_ALARM
     * @param showToast 是否由任务自己提示结果
     */
    public RingSetTask(int type, Context context, String path, String title, boolean showToast, RingSetCallback callback) {
        this.type = type;
        // The application context is kept because the task may run after the caller's Activity is
        // gone.
        this.context = context == null ? null : context.getApplicationContext();
        this.path = path;
        this.title = title;
        this.showToast = showToast;
        this.callback = callback;
    }

    public RingSetTask(int type, Context context, String path, String title, boolean showToast, RingSetListener listener) {
        // Each constructor leaves the other notifier null, so at most one of callback and listener
        // is ever called.
        this(type, context, path, title, showToast, (RingSetCallback) null);
        this.listener = listener;
    }

    @Override
    public void run() {
        if (!RingSetHelper.canWriteSettings(context)) {
            // Without permission the result is -1 with a null path, and RingtoneSetter is never
            // called.
            deliver(-1, null);
            return;
        }
        Uri uri = RingtoneSetter.getInstance().setRing(context, type, path, title);
        // Success reports the system's ringtone Uri as a string; failure reports the original file
        // path.
        deliver(uri == null ? 0 : 1, uri == null ? path : uri.toString());
    }

    /**
     * @param result 1 成功，0 失败，-1 没有权限
     */
    private void deliver(final int result, final String resultPath) {
        // Posting to the main looper moves the toast and the callbacks off the worker thread. The
        // result and path are captured as finals for the runnable.
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (showToast) {
                    ToastUtils.show(result == 1 ? "铃声设置成功" : result == 0 ? "铃声设置失败" : "未授权设置铃声权限");
                }
                if (callback != null) {
                    if (result == 1) {
                        callback.onSuccess(type, title, resultPath);
                    } else if (result == 0) {
                        callback.onFailure(type, title, resultPath);
                    } else {
                        callback.onPermissionDenied(type, title, resultPath);
                    }
                }
                if (listener != null) {
                    if (result == 1) {
                        listener.onSuccess(type, title, resultPath);
                    } else if (result == 0) {
                        listener.onFail(type, title, resultPath);
                    } else {
                        listener.onCancel(type, title, resultPath);
                    }
                }
            }
        });
    }
}
