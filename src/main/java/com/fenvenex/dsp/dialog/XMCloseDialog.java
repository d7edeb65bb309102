/*
 * A close-confirmation dialog with give-up and continue buttons. Each button dismisses the dialog,
 * then notifies the listener passed to the constructor or to setListener. The back key and outside
 * touches do nothing.
 */
package com.fenvenex.dsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvenex.dsp.R;

public class XMCloseDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private TextView giveUpView; // 放弃
    private TextView continueView; // 继续
    private XMCloseDialogListener listener;

    public XMCloseDialog(@NonNull Context context, XMCloseDialogListener listener) {
        super(context, R.style.XMDialogStyle);
        this.context = context;
        this.listener = listener;
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.xm_reward_dialog_close, null);
        super.setContentView(view);
        giveUpView = view.findViewById(R.id.xm_tv_give_up);
        continueView = view.findViewById(R.id.xm_tv_continue);
        giveUpView.setOnClickListener(this);
        continueView.setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        // Both branches dismiss before the callback, so the listener can open other UI without
        // this dialog in the way.
        int id = v.getId();
        if (id == R.id.xm_tv_give_up) {
            dismiss();
            if (listener != null) {
                listener.onGiveUp();
            }
        } else if (id == R.id.xm_tv_continue) {
            dismiss();
            if (listener != null) {
                listener.onContinue();
            }
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public void setListener(XMCloseDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The empty override makes back do nothing, so the user must pick one of the two buttons.
     */
    @Override
    public void onBackPressed() {

    }

    public interface XMCloseDialogListener {
        void onGiveUp();
        void onContinue();
    }
}
