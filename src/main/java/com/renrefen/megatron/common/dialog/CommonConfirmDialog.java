/*
 * Shows a confirm/cancel dialog whose title and button labels can be overridden before it is
 * shown. The base class calls createContentView during creation to inflate the layout and capture
 * the three text views. It then calls setupViews on attach, which turns off outside-cancel and
 * both animators, enables dimming, and binds clicks and texts. Either button dismisses the dialog
 * first and then calls the matching ConfirmListener method, if one is set.
 */
package com.renrefen.megatron.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.tellelix.tracker.TrackMethodHook;
import com.pelraria.lib.common.util.CommonUtils;

public class CommonConfirmDialog extends SimpleBaseDialog<CommonConfirmDialog> {
    private ConfirmListener listener;
    private String confirmText;
    private String cancelText;
    private String titleText;

    private TextView cancelView;
    private TextView titleView;

    private TextView confirmView;

    public CommonConfirmDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View view = View.inflate(getContext(), R.layout.dialog_common_confirm, null);
        confirmView = (TextView) findChildView(view, R.id.tv_confirm);
        cancelView = (TextView) findChildView(view, R.id.tv_cancel);
        titleView = (TextView) findChildView(view, R.id.tv_title);
        return view;
    }

    @Override
    public void setupViews() {
        setCanceledOnTouchOutside(false);
        setShowAnimator(null);
        setDismissAnimator(null);
        setDimBehind(true);
        bindButtons();
        bindTexts();
    }

    /**
     * A null or empty text keeps the layout's default label. Texts set after attach are not shown
     * until the next attach, because only setupViews calls this.
     */
    private void bindTexts() {
        if (CommonUtils.isNull(titleView) || CommonUtils.isNull(confirmView) || CommonUtils.isNull(cancelView)) {
            return;
        }
        if (!CommonUtils.isNullOrEmptyString(titleText)) {
            titleView.setText(titleText);
        }

        if (!CommonUtils.isNullOrEmptyString(cancelText)) {
            cancelView.setText(cancelText);
        }
        if (!CommonUtils.isNullOrEmptyString(confirmText)) {
            confirmView.setText(confirmText);
        }
    }

    private void bindButtons() {
        if (CommonUtils.isNull(confirmView) || CommonUtils.isNull(cancelView)) {
            return;
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TrackMethodHook.onClick(v);
                // Dismiss comes before the callback, so the listener runs while the dialog is
                // already closing.
                dismiss();
                handleConfirm();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TrackMethodHook.onClick(v);
                dismiss();
                handleCancel();
            }
        });
    }

    private void handleConfirm() {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onConfirm();
    }

    private void handleCancel() {
        if (CommonUtils.isNull(listener)) {
            return;
        }
        listener.onCancel();
    }

    /**
     * The listener may be null; both button handlers then only dismiss.
     */
    public void setConfirmListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }
}
