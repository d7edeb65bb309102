/*
 * Carries callback results to two abstract hooks: onValues for up to two typed values and onTexts
 * for two strings. Every static helper funnels into dispatchValues or dispatchTexts, which ignore
 * a null dispatcher, so callers need no null check of their own.
 */
package com.renrefen.megatron.setting.callback;

import com.pelraria.lib.common.util.CommonUtils;

/**
 * 定义一个回调分发的抽象来简化一些回调操作
 * <p>
 * 预留2个泛型参数，有的时候第一个泛型不足以满足使用，可以用第二个泛型来进行回调参数设置
 */
public abstract class CallbackDispatcher<T, Q> {

    /**
     * 分发一个空回调抽象
     */
    public static void dispatchEmpty(CallbackDispatcher dispatcher) {
        // Sends two empty strings to onTexts rather than nulls.
        dispatchTexts(dispatcher, "", "");
    }

    /**
     * 分发回调抽象
     */
    public static <T, Q> void dispatchValue(CallbackDispatcher dispatcher, T value) {
        // The second slot is always null.
        dispatchValues(dispatcher, value, null);
    }

    /**
     * 分发回调抽象(多类型使用填充第二个参数)
     */
    public static <T, Q> void dispatchValues(CallbackDispatcher dispatcher, T value1, Q value2) {
        // The dispatcher parameter is a raw type, so values are not checked against T and Q at
        // compile time.
        if (CommonUtils.isNull(dispatcher)) return;
        dispatcher.onValues(value1, value2);
    }

    /**
     * 分发回调文本抽象
     */
    public static void dispatchText(CallbackDispatcher dispatcher, String text) {
        // A missing second text becomes an empty string.
        dispatchTexts(dispatcher, text, "");
    }

    /**
     * 分发回调文本抽象
     */
    public static void dispatchTexts(CallbackDispatcher dispatcher, String text1, String text2) {
        if (CommonUtils.isNull(dispatcher)) return;
        dispatcher.onTexts(text1, text2);
    }

    /**
     * 分发回调抽象(默认返回null)
     */
    public static <T, Q> void dispatchNulls(CallbackDispatcher dispatcher) {
        dispatchValues(dispatcher, null, null);
    }

    /**
     * 分发回调抽象,默认第二个返回null
     */
    public static <T, Q> void dispatchNullSecond(CallbackDispatcher dispatcher, Q value) {
        dispatchValues(dispatcher, value, null);
    }

    /**
     * 分发成功：值放在第一个参数
     */
    public static <T> void dispatchSuccess(CallbackDispatcher dispatcher, T value) {
        dispatchValue(dispatcher, value);
    }

    /**
     * 分发失败：两个值都为 null
     */
    public static void dispatchFailure(CallbackDispatcher dispatcher) {
        // Failure arrives as null in both slots of onValues, so a success whose value is null
        // cannot be told apart from a failure.
        dispatchNulls(dispatcher);
    }

    /**
     * 分发回调抽象获取值之后的处理
     */
    public abstract void onValues(T value, Q q);

    /**
     * 分发回调文本抽象过后的处理
     */
    public abstract void onTexts(String text1, String text2);
}
