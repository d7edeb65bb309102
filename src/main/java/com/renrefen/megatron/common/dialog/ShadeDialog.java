/*
 * Non-cancellable overlay dialog in the ShadeDialog style whose only content is an optional
 * message line.
 */
package com.renrefen.megatron.common.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.renrefen.megatron.R;

/**
 * 加载遮罩：广告等加载期间盖住页面，防止重复点击；可带一行提示文字。
 */
public class ShadeDialog extends DelegateDialog {

    public ShadeDialog(Context context, String message) {
        super(context, R.style.ShadeDialog);
        setContentView(R.layout.dialog_shade);
        // Neither the back key nor an outside touch closes it, so the caller must dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        TextView messageView = findViewById(R.id.tv_shade_message);
        // A null or empty message hides the text view completely, so it takes no space.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setText(message);
        }
    }
}
