/*
 * Contract for a code-entry view: setters for box count, spacing, line height and colour resource
 * ids, plus a listener for edits and completion.
 */
package com.renrefen.megatron.widget.vercode;

import android.support.annotation.ColorRes;

public interface VerCodeView {

    void setFigures(int figures);

    void setBottomLineHeight(int lineHeight);

    void setVerCodeMargin(int verCodeMargin);

    void setBottomNormalColor(@ColorRes int color);

    void setBottomSelectedColor(@ColorRes int color);

    void setSelectedBackgroundColor(@ColorRes int backgroundColor);

    void setOnVerificationCodeChangedListener(VerCodeChangeListener listener);

    interface VerCodeChangeListener {
        /**
         * In VerCodeEditText, called with the whole text once its length equals the configured
         * figures.
         */
        void onComplete(CharSequence code);

        /**
         *
         * @param s          当前的字符
         * @param start      字符的开始位置
         * @param before     字符改变之前的长度
         * @param count      字符改变之后的长度
         */
        void onTextChanged(CharSequence s, int start, int before, int count);
    }

}
