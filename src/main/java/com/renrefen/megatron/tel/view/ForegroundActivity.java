/*
 * Carries out one answer or hang-up request from its starting or new intent, then finishes
 * straight away, reporting through CallNotifier's static listener. Answering needs Android O and
 * hanging up needs Android P for the TelecomManager calls used. On older versions, with no
 * service, or on a thrown exception, the failure notification fires instead.
 */
package com.renrefen.megatron.tel.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telecom.TelecomManager;

import com.renrefen.megatron.tel.notifier.CallNotifier;

/**
 * 透明的前台页：接听、挂断只能在前台调用 TelecomManager，处理完即关闭；结果经 CallNotifier 通知
 */
public class ForegroundActivity extends Activity {
    static final String ACTION_PHONE_CALL = "action_phone_call";
    static final String EXTRA_ANSWER = "phone_call_answer";
    static final String EXTRA_DISCONNECT = "phone_call_disconnect";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handle(getIntent());
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handle(intent);
        finish();
    }

    @SuppressLint("MissingPermission")
    private void handle(Intent intent) {
        // Intents without the phone-call action, such as a plain launch, only close the page.
        if (intent == null || !ACTION_PHONE_CALL.equals(intent.getAction())) {
            return;
        }
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (intent.hasExtra(EXTRA_ANSWER)) {
            try {
                // acceptRingingCall exists only from API 26, so older releases report failure
                // before touching it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || telecomManager == null) {
                    CallNotifier.onAnswerFailed();
                    return;
                }
                telecomManager.acceptRingingCall();
                // Success is reported as soon as the request returns without throwing.
                CallNotifier.onAnswered();
            } catch (Exception e) {
                // 没有 ANSWER_PHONE_CALLS 权限
                CallNotifier.onAnswerFailed();
            }
        } else if (intent.hasExtra(EXTRA_DISCONNECT)) {
            try {
                // endCall returning false also counts as failure; a true result sends no
                // notification.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || telecomManager == null || !telecomManager.endCall()) {
                    CallNotifier.onDisconnectFailed();
                }
            } catch (Exception e) {
                CallNotifier.onDisconnectFailed();
            }
        }
    }
}
