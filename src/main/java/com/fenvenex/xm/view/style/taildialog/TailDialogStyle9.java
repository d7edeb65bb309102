/*
 * Shows a tail dialog that holds back its content for a short countdown. setupViews shows a
 * RewardProgressBar with max equal to duration. startCountdown then advances it once per second on
 * the main looper. When progress reaches duration, the handler message hides the bar, calls
 * showContent and reveals the close icon. With duration 3, this happens about three seconds after
 * setup.
 */
package com.fenvenex.xm.view.style.taildialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.dialog.DialogListener;
import com.fenvenex.xm.dialog.RewardProgressBar;

public class TailDialogStyle9 extends TailDialogBase {

    /**
     * Countdown length in one-second ticks; must be at least 1, because progress starts at 0 and
     * is compared for equality only after each increment.
     */
    private int duration = 3;
    private int progress = 0;

    private RewardProgressBar progressBar;
    /**
     * Bound to the main looper so the ticks and the completion message run on the UI thread and
     * can touch views. Any message it receives triggers completion.
     */
    private Handler timerHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            //完成时
            progressBar.setVisibility(View.INVISIBLE);
            showContent();
            // The close icon appears only after the countdown ends.
            rootView.findViewById(R.id.xm_iv_close).setVisibility(View.VISIBLE);
        }
    };

    public TailDialogStyle9(Activity context, AdBase adBase, DialogListener dialogListener) {
        super(context, adBase, dialogListener);
    }

    @Override
    protected void setupViews() {
        // A null listener still makes the root clickable, so taps on it are swallowed.
        rootView.findViewById(R.id.xm_ll_root).setOnClickListener(null);
        closeButton.setOnClickListener(this);
        progressBar = (RewardProgressBar) rootView.findViewById(R.id.xm_reward_over_progressbar);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(duration);
        progressBar.setProgress(progress);
        // Runs after progressBar is assigned, since each tick updates it.
        startCountdown();
    }

    private void startCountdown() {
        // Ticks arrive at 1s, 2s and 3s; the third sets progress to 3, which equals duration, so
        // the completion message is sent instead of another repost.
        timerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progress += 1;//每次递加1
                if (progressBar != null) {
                    progressBar.setProgress(progress);
                }
                if (progress == duration) {//完成
                    timerHandler.sendEmptyMessage(0);
                } else {
                    timerHandler.postDelayed(this, 1000);
                }
            }
        }, 1000);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style9;
    }
}
