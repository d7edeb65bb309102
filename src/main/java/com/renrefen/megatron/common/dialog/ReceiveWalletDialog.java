/*
 * Wallet prompt with two states, TYPE_LOGIN and TYPE_BIND. The nested Builder is itself the
 * Dialog, and build() returns a wrapper whose show() forwards to it. The Builder constructor
 * inflates a full-screen, non-cancellable layout, draws the default login state, and routes both
 * buttons to onClick, which dismisses and then calls the listener's onClose or onOk. setType
 * redraws the three icons and the button label for the chosen state.
 */
package com.renrefen.megatron.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.renrefen.megatron.R;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 领取钱包的Dialog
 *
 */

public class ReceiveWalletDialog {

    private Builder builder;

    private ReceiveWalletDialog(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        builder.display();
    }

    public static class Builder extends Dialog implements View.OnClickListener {

        public static final int TYPE_LOGIN = 1;
        public static final int TYPE_BIND = 2;

        /**
         * Defaults to TYPE_LOGIN; changed through setType, which redraws right away.
         */
        private int type = TYPE_LOGIN;
        /**
         * Package-private; while null, button clicks only dismiss the dialog.
         */
        OnWalletActionListener listener = null;

        private ImageView phoneIcon, wechatIcon, walletIcon;
        private Button okButton;
        private Button closeButton;

        /**
         * Kept for loading drawables and strings in updateContent.
         */
        private Context context;

        public interface OnWalletActionListener {

            void onClose();

            void onOk();
        }

        public Builder(@NonNull Context context) {
            super(context, R.style.RewardDialog);
            this.context = context;
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_receive_wallet, null);
            setContentView(view);

            phoneIcon = view.findViewById(R.id.iv_wallet1);
            wechatIcon = view.findViewById(R.id.iv_wallet2);
            walletIcon = view.findViewById(R.id.iv_wallet3);
            okButton = view.findViewById(R.id.bt_ok);
            closeButton = view.findViewById(R.id.bt_close);

            // Draws the default TYPE_LOGIN state; the views it touches were all found just above.
            updateContent();

            if (getWindow() != null) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
                params.height = WindowManager.LayoutParams.MATCH_PARENT;
                params.gravity = Gravity.CENTER;
                getWindow().setAttributes(params);
            }

            setCanceledOnTouchOutside(false);
            setCancelable(false);
            okButton.setOnClickListener(this);
            closeButton.setOnClickListener(this);
        }

        private void updateContent() {
            // Each state sets three icon backgrounds and the button label; any other type value
            // leaves everything as it was.
            switch (type) {
                case TYPE_LOGIN:

                    // Context.getDrawable needs API 21 (LOLLIPOP), so on older devices the icons
                    // keep the layout's defaults while the label below still changes.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        phoneIcon.setBackground(context.getDrawable(R.drawable.ic_phone_unlogin));
                        wechatIcon.setBackground(context.getDrawable(R.drawable.ic_unbind_wechat));
                        walletIcon.setBackground(context.getDrawable(R.drawable.ic_wallet_unreceive));
                    }

                    okButton.setText(context.getString(R.string.mine_login_prom));
                    break;
                case TYPE_BIND:

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        phoneIcon.setBackground(context.getDrawable(R.drawable.ic_phone_login));
                        wechatIcon.setBackground(context.getDrawable(R.drawable.ic_bind_wechat));
                        walletIcon.setBackground(context.getDrawable(R.drawable.ic_wallet_receive));
                    }

                    okButton.setText(context.getString(R.string.dialog_bind));
                    break;
                default:
                    break;
            }

        }

        /**
         * Redraws at once; for example, setType(TYPE_BIND) swaps in the logged-in, bound and
         * received icons and the bind label.
         */
        public Builder setType(int type) {
            this.type = type;
            updateContent();
            return this;
        }

        public Builder setListener(OnWalletActionListener listener) {
            this.listener = listener;
            return this;
        }

        void display() {
            show();
        }

        /**
         * The wrapper keeps this same instance, so setter calls made after build still apply.
         */
        public ReceiveWalletDialog build() {
            return new ReceiveWalletDialog(this);
        }

        @Override
        public void onClick(View v) {
            TrackMethodHook.onClick(v);
            switch (v.getId()) {
                // Both buttons dismiss before calling back, so the listener runs after the dialog
                // has been told to close.
                case R.id.bt_close:
                    dismiss();
                    if (listener != null) {
                        listener.onClose();
                    }
                    break;
                case R.id.bt_ok:
                    dismiss();
                    if (listener != null) {
                        listener.onOk();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void show() {
            TrackMethodHook.onDialogShow(this);
            super.show();
        }
    }
}
