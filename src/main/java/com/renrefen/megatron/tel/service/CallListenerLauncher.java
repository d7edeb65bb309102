/*
 * Copies the two notification titles into the caller's Intent under keys that CallListenerService
 * reads back. It then starts the service as a foreground service from Android O on, and as a plain
 * service before that. A null context or intent makes the call do nothing, and a failed start is
 * only logged.
 */
package com.renrefen.megatron.tel.service;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelraria.business.AppContext;

/**
 * 启动来电监听服务；mainTitle、buttonTitle 为常驻通知的文字，空时用默认文字
 */
public class CallListenerLauncher {
    static final String EXTRA_MAIN_TITLE = "main_title";
    static final String EXTRA_BUTTON_TITLE = "button_title";

    private CallListenerLauncher() {
    }

    public static void start(Intent intent, String mainTitle, String buttonTitle) {
        Context context = AppContext.getContext();
        if (context == null || intent == null) {
            return;
        }
        intent.putExtra(EXTRA_MAIN_TITLE, mainTitle);
        intent.putExtra(EXTRA_BUTTON_TITLE, buttonTitle);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            // 后台不允许启动服务时放弃，下次回到前台再启动
            e.printStackTrace();
        }
    }
}
