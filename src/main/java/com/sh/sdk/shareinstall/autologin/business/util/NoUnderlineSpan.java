/*
 * Clickable span that draws its text without an underline; onClick does nothing.
 */
package com.sh.sdk.shareinstall.autologin.business.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * desc: 无下划线
 */
public class NoUnderlineSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's link color and underline are never applied and
        // the text keeps its normal paint.
        ds.setUnderlineText(false);
    }
}
