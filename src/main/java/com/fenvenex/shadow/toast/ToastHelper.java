/*
 * Shows a toast directly when called on the main thread, and otherwise posts it through one shared
 * main-looper Handler. A null context or null text is ignored without a toast.
 */
package com.fenvenex.shadow.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a toast on the main thread, whatever thread asks.
 */
public class ToastHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show4(final Context context, final String text, final int duration) {
        if (context == null || text == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            // Uses the application context, so the toast does not keep a reference to the context
            // passed in.
            Toast.makeText(context.getApplicationContext(), text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context.getApplicationContext(), text, duration).show();
                }
            });
        }
    }
}
