/*
 * Shows the xm_tail_dialog_style5 layout with no view setup of its own, using the base constructor
 * that takes an extra true flag.
 */
package com.fenvenex.xm.view.style.taildialog;

import android.app.Activity;

import com.fenvenex.mediation.R;
import com.fenvenex.xm.core.AdBase;
import com.fenvenex.xm.dialog.DialogListener;

public class TailDialogStyle5 extends TailDialogBase {
    public TailDialogStyle5(Activity context, AdBase adBase, DialogListener dialogListener) {
        super(context, adBase, true, dialogListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xm_tail_dialog_style5;
    }

    @Override
    protected void setupViews() {
    }
}
