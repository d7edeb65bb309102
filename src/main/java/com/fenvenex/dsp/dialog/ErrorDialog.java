/*
 * A video error dialog whose whole area is one button that either continues playback or closes,
 * depending on the network and the error count. showError stores the count, shows the dialog and
 * sets the matching label. A click dismisses the dialog and then calls the listener. The back key
 * and outside touches are ignored.
 */
package com.fenvenex.dsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvenex.dsp.R;
import com.fenvenex.dsp.util.AppUtils;

public class ErrorDialog extends Dialog implements View.OnClickListener {

    public interface ErrorDialogListener {
        void onContinue();

        void onClose();
    }

    private Context context;
    private LinearLayout rootLayout;
    private TextView descView;
    private ErrorDialogListener listener;

    private int errorCount;

    public ErrorDialog(@NonNull Context context) {
        this(context, R.style.XMDialogStyle);
    }

    public ErrorDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.xm_video_error_dialog, null);
        super.setContentView(view);
        rootLayout = view.findViewById(R.id.xm_ll_root);
        descView = view.findViewById(R.id.xm_tv_desc);

        rootLayout.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    public void showError(int errorCount) {
        this.errorCount = errorCount;
        show();
        // The label is set after show. With network and errorCount 2 it reads continue; with
        // errorCount 3 it reads close.
        descView.setText(shouldCloseDialog() ? context.getString(R.string.xm_close) : context.getString(R.string.xm_continue_play));
    }

    // 无网络或出错次数过多时只能关闭
    private boolean shouldCloseDialog() {
        // The limit is inclusive: a count of 3 or more, or no network, means close.
        return !AppUtils.isNetworkAvailable(context) || errorCount >= 3;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.xm_ll_root) {
            dismiss();
            // The rule is checked again at click time, so a network lost since showing leads to
            // onClose even if the label said continue.
            if (!shouldCloseDialog()) {
                if (listener != null) {
                    listener.onContinue();
                }
            } else {
                if (listener != null) {
                    listener.onClose();
                }
            }
        }
    }

    public void setListener(ErrorDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The empty override keeps the dialog open on back.
     */
    @Override
    public void onBackPressed() {

    }
}
