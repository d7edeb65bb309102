/*
 * Holds one static listener: the latest setListener wins, and null clears it. Each notify method
 * copies the field to a local before the null check, so the check and the call use the same
 * reference even if setListener runs in between.
 */
package com.renrefen.megatron.tel.notifier;

/**
 * 接听、挂断结果的通知：来电窗注册监听，接听或挂断的结果由 ForegroundActivity 发出
 */
public class CallNotifier {

    public interface CallListener {
        void onAnswered();

        void onAnswerFailed();

        void onDisconnectFailed();
    }

    private static CallListener listener;

    private CallNotifier() {
    }

    public static void setListener(CallListener callListener) {
        listener = callListener;
    }

    public static void onAnswered() {
        CallListener l = listener;
        if (l != null) {
            l.onAnswered();
        }
    }

    public static void onAnswerFailed() {
        CallListener l = listener;
        if (l != null) {
            l.onAnswerFailed();
        }
    }

    public static void onDisconnectFailed() {
        CallListener l = listener;
        if (l != null) {
            l.onDisconnectFailed();
        }
    }
}
