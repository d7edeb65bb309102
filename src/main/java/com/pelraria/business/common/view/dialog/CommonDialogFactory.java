package com.pelraria.business.common.view.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 通用的两按钮提示框。调用方的约定：右边“确定”按钮回调 onCancel（继续操作），左边“取消”按钮回调 onConfirm（放弃）。
 */
public class CommonDialogFactory {

    private CommonDialogFactory() {
    }

    public interface DialogCallback {
        /** “取消”按钮（放弃） */
        void onConfirm(String tag);

        /** “确定”按钮（继续） */
        void onCancel(String tag);
    }

    public static CommonDialog createDialog(Context context, String message, final String tag, final DialogCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onConfirm(tag);
                        }
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (callback != null) {
                            callback.onCancel(tag);
                        }
                    }
                });
        return new CommonDialog(builder.create());
    }

    /**
     * 包一层，调用方用 show() 或 showDialog()
     */
    public static class CommonDialog {
        private final AlertDialog dialog;

        CommonDialog(AlertDialog dialog) {
            this.dialog = dialog;
        }

        public CommonDialog show() {
            try {
                dialog.show();
            } catch (Exception e) {
                // 页面已关闭时不显示
            }
            return this;
        }

        public CommonDialog showDialog() {
            return show();
        }

        public AlertDialog getDialog() {
            return dialog;
        }

        public void dismiss() {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
