package com.pelraria.business.common.view.dialog;

import android.content.Context;

/**
 * 加载中对话框的创建
 */
public class ProgressDialogFactory {

    private ProgressDialogFactory() {
    }

    /**
     * 不可取消、无文字
     */
    public static WProgressDialogWithNoBg create(Context context) {
        WProgressDialogWithNoBg dialog = new WProgressDialogWithNoBg(context, null);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static WProgressDialogWithNoBg createProgressDialog(Context context) {
        return create(context);
    }

    /**
     * 返回键可取消、点外部不取消，带文字
     */
    public static WProgressDialogWithNoBg createCancelableProgressDialog(Context context, CharSequence message) {
        WProgressDialogWithNoBg dialog = new WProgressDialogWithNoBg(context, message);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
