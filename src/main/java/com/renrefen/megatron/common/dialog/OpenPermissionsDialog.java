/*
 * Centered, non-cancellable permission prompt with a single confirm button. The constructor
 * inflates the layout onto a white rounded background with 12 dp corners, fixes the window width
 * at 300 dp, and routes confirm clicks to onClick, which reports the click, drops it when
 * ClickFilter.isIntervalPassed() is false, and calls the OnConfirmListener if one was set. No code
 * here dismisses the dialog, and back or outside touch cannot cancel it, so closing it is left to
 * the caller.
 */
package com.renrefen.megatron.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.lib.common.util.ClickFilter;
import com.pelraria.lib.common.util.DrawableUtils;

/**
 * 打开权限的弹框
 *
 */

public class OpenPermissionsDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView confirmText;
    private OnConfirmListener listener;

    public OpenPermissionsDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_open_permissions, null);
        view.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(context.getResources().getColor(R.color.white), DensityUtils.dp2px(12)));
        // Content must be set before findViewById below, which searches the dialog's content view.
        setContentView(view);

        confirmText = findViewById(R.id.tv_confirm);

        confirmText.setOnClickListener(this);

        setupWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private void setupWindow() {
        Window w = getWindow();
        w.setGravity(Gravity.CENTER);

        WindowManager.LayoutParams params = w.getAttributes();
        // 300 dp is converted to pixels for the device density; the height keeps whatever the
        // window already had.
        params.width = DensityUtils.dp2px(300);

        w.setAttributes(params);
    }

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        TrackMethodHook.onClick(v);
        // Too-close repeat clicks stop here, before the listener can be called twice.
        if (!ClickFilter.isIntervalPassed()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_confirm:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
        }
    }

    @Override
    public void show() {
        TrackMethodHook.onDialogShow(this);
        super.show();
    }

    /**
     * Callback for the confirm button; called from onClick only when a listener was set before the
     * click.
     */
    public interface OnConfirmListener {

        void onConfirm();
    }
}
