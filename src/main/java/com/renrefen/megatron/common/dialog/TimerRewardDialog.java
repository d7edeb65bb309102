/*
 * Full-screen, non-cancellable coin reward dialog whose texts depend on the type, with a close
 * view that counts down from three. Confirm goes to onConfirm. Give-up and the close view share
 * one handler that goes to onCancel, and each action falls back to dismiss when no listener is
 * set.
 */
package com.renrefen.megatron.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.renrefen.megatron.widget.CountCloseView;
import com.tellelix.tracker.TrackMethodHook;

/**
 * 计时金币弹窗。type 1000 为领取后可看视频翻倍，1001 为翻倍成功后的提示；
 * 确认、放弃和关闭交给 OnButtonClickListener，未设置时直接关闭。
 */
public class TimerRewardDialog extends DelegateDialog {

    public static final long TYPE_DOUBLE = 1000L;
    public static final long TYPE_DOUBLED = 1001L;

    public interface OnButtonClickListener {
        void onConfirm();

        void onCancel();
    }

    private OnButtonClickListener listener;

    public TimerRewardDialog(Context context, long type, int coins) {
        super(context, R.style.RewardDialog);
        setContentView(R.layout.dialog_reward);
        fillScreen();
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        TextView rewardCoin = findViewById(R.id.tv_reward_coin);
        TextView confirm = findViewById(R.id.tv_coin_double);
        TextView giveUp = findViewById(R.id.tv_give_up);
        CountCloseView closeView = findViewById(R.id.close_view);
        // Every type other than TYPE_DOUBLE, TYPE_DOUBLED included, takes the doubled layout.
        if (type == TYPE_DOUBLE) {
            // Example: 50 coins shows "+50金币".
            rewardCoin.setText("+" + coins + "金币");
            confirm.setText("看视频金币翻倍");
            giveUp.setText("放弃翻倍");
            giveUp.setVisibility(View.VISIBLE);
        } else {
            // The doubled amount: the first settlement plus the same again.
            rewardCoin.setText("+" + (coins * 2) + "金币");
            // Example: 50 coins passed in shows "+100金币".
            confirm.setText("我知道了");
            // INVISIBLE rather than GONE, so the hidden button keeps its space in the layout.
            giveUp.setVisibility(View.INVISIBLE);
        }
        // The countdown starts here at construction, not when the dialog is shown.
        closeView.setCountTime(3);
        closeView.startCountdown();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                if (listener != null) {
                    listener.onConfirm();
                } else {
                    dismiss();
                }
            }
        });
        // One handler serves both give-up and the close view, so the listener cannot tell which
        // one was clicked.
        View.OnClickListener cancel = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                if (listener != null) {
                    listener.onCancel();
                } else {
                    dismiss();
                }
            }
        };
        giveUp.setOnClickListener(cancel);
        closeView.setOnClickListener(cancel);
    }

    /**
     * Without a listener every button just dismisses; with one, no button dismisses on its own.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
