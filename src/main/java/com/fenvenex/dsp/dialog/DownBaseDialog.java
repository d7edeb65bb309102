/*
 * A dialog base that swallows the back key and reports show and dismiss to an optional listener.
 * onShow fires after the dialog is shown and onDismiss before it is dismissed. setOperationText
 * updates the operation label when the current layout has one.
 */
package com.fenvenex.dsp.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.widget.TextView;

import com.fenvenex.dsp.R;

public class DownBaseDialog extends Dialog {

    private DialogLifecycleListener mLifecycleListener;

    public DownBaseDialog(Context context) {
        super(context);
    }

    public DownBaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Consuming the back key keeps the dialog open; other keys get default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void setLifecycleListener(DialogLifecycleListener listener) {
        this.mLifecycleListener = listener;
    }

    @Override
    public void show() {
        super.show();
        if (mLifecycleListener != null) {
            mLifecycleListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        if (mLifecycleListener != null) {
            mLifecycleListener.onDismiss();
        }
        super.dismiss();
    }

    /**
     * 设置操作文案
     */
    public void setOperationText(String text) {
        // findViewById returns null when no content is set or the layout lacks this id; then
        // nothing changes.
        TextView tvOperation = (TextView) findViewById(R.id.xm_tv_operation);
        if (tvOperation != null) {
            tvOperation.setText(text);
        }
    }
}
