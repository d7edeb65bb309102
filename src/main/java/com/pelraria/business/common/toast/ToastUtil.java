package com.pelraria.business.common.toast;

/**
 * 同 ToastUtils.show
 */
public class ToastUtil {

    private ToastUtil() {
    }

    public static void show(CharSequence text) {
        ToastUtils.show(text);
    }
}
