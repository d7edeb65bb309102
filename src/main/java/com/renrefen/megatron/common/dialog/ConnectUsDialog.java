/*
 * Contact-us dialog built on SimpleBaseDialog: createContentView inflates the layout and caches
 * its child views, and setupViews configures the dialog and wires the cancel icon and copy text to
 * package-private handlers through two separate listener classes. Copying puts a fixed string on
 * the clipboard, shows a toast sending the user to WeChat, and closes the dialog.
 */
package com.renrefen.megatron.common.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrefen.megatron.R;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.lib.common.util.ClipboardUtils;
import com.pelraria.lib.common.util.CommonUtils;

/**
 * 联系我们弹框
 *
 */

public class ConnectUsDialog extends SimpleBaseDialog<ConnectUsDialog> {

    private TextView wechatNoText;
    private TextView copyText;
    private ImageView cancelImage;

    public ConnectUsDialog(Context context) {
        super(context);
    }

    @Override
    public View createContentView() {
        View dView = View.inflate(getContext(), R.layout.dialog_connect_us, null);
        copyText = (TextView) findChildViewById(dView, R.id.tv_copy);
        cancelImage = (ImageView) findChildViewById(dView, R.id.iv_cancel);
        wechatNoText = (TextView) findChildViewById(dView, R.id.tv_wechat_no);
        return dView;
    }

    @Override
    public void setupViews() {
        setCanceledOnTouchOutside(false);
        setShowAnimator(null);
        setDismissAnimator(null);
        setDimBehind(true);
        initWindow();
    }

    private void initWindow() {
        // If either checked view was not found, both listeners are skipped, leaving the cancel
        // icon and copy text without any click handling.
        if (CommonUtils.isNull(wechatNoText) || CommonUtils.isNull(cancelImage)) {
            return;
        }
        cancelImage.setOnClickListener(new ConnectUsCancelClickListener(this));
        copyText.setOnClickListener(new ConnectUsCopyClickListener(this));
    }

    void onCancelClick(View view) {
        dismiss();
    }

    /**
     * The copied text is a fixed literal, not read from wechatNoText; dismiss runs after the toast
     * is queued.
     */
    void copyWechatNo(View view) {
        ClipboardUtils.copyText(getContext(), "晨风乐曲");
        ToastUtils.show("复制成功，请前往微信关注公众号");
        dismiss();
    }
}
