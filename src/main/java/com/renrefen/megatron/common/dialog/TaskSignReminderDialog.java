/*
 * Dialog with an open button and a close icon. The open click goes to one optional listener, which
 * then decides whether the dialog closes.
 */
package com.renrefen.megatron.common.dialog;

import android.content.Context;
import android.view.View;

import com.renrefen.megatron.R;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 签到提醒弹窗：引导用户打开日历签到提醒，点击开启交给调用方处理，关闭即消失。
 */
public class TaskSignReminderDialog extends DelegateDialog {

    public interface OnOpenClickListener {
        void onOpenClick();
    }

    private OnOpenClickListener listener;

    public TaskSignReminderDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_task_sign_reminder);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_open_reminder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                // With a listener set, the dialog stays open after the click and the listener must
                // dismiss it; without one, the click only closes it.
                if (listener != null) {
                    listener.onOpenClick();
                } else {
                    dismiss();
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                // The close icon always dismisses, whether or not a listener is set.
                dismiss();
            }
        });
    }

    /**
     * The field is read when the click happens, so this can be set after construction; passing
     * null brings back the plain dismiss.
     */
    public void setOnOpenClickListener(OnOpenClickListener listener) {
        this.listener = listener;
    }
}
