/*
 * Full-screen, non-cancellable red-bag dialog with a single pulsing open button. The constructor
 * inflates the layout, sizes the window, starts the button's scale animation and attaches a
 * RedBagOpenClickListener, which calls back into onOpenClick. That handler stops the animation,
 * dismisses, and only then notifies the OnRedBagOpenedListener if one was set.
 */
package com.renrefen.megatron.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.renrefen.megatron.R;
import com.renrefen.megatron.widget.ScaleTextView;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 开红包的Dialog
 *
 */

public class RedBagDialog extends Dialog {

    /**
     * Stored in initView and used there to inflate the layout.
     */
    private Context context;
    private ScaleTextView openButton;

    private OnRedBagOpenedListener listener;

    public RedBagDialog(@NonNull Context context) {
        super(context, R.style.RewardDialog);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.dialog_red_bag, null);
        setContentView(view);

        openButton = findViewById(R.id.iv_open_red_bag);
        setupWindow();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Starts before the click listener is attached and keeps running until onOpenClick stops
        // it.
        openButton.playScaleAnimation();
        setupOpenButton();
    }

    private void setupWindow() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            // The window fills the screen in both directions, centered; without a window this is
            // skipped.
            params.gravity = Gravity.CENTER;
            getWindow().setAttributes(params);
        }
    }

    private void setupOpenButton() {
        if (CommonUtils.isNull(openButton)) {
            return;
        }
        openButton.setOnClickListener(new RedBagOpenClickListener(this));
    }

    /**
     * Called by RedBagOpenClickListener; the callback comes after dismiss, so the listener runs
     * once the dialog is closing.
     */
    void onOpenClick(View v) {
        openButton.stopScaleAnimation();
        dismiss();
        notifyOpened();
    }

    private void notifyOpened() {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onOpened();
    }

    /**
     * May be set before or after show; onOpened is skipped while it is null.
     */
    public void setListener(OnRedBagOpenedListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        TrackMethodHook.onDialogShow(this);
        super.show();
    }

    public interface OnRedBagOpenedListener {

        void onOpened();
    }
}
