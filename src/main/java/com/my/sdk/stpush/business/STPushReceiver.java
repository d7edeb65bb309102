/*
 * Broadcast receiver that, on any broadcast, asks AppUtils.judgeAppForeground whether the app is
 * in front. When neither the main activity nor the app itself is, it starts STPushActivity in a
 * new task with a bundle from MessageBundleFactory. If starting the activity throws, a fresh
 * bundle goes straight to AppUtils.updateConfigService, so the config update still happens without
 * the activity.
 */
package com.my.sdk.stpush.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.my.sdk.core_framework.utils.CheckUtils;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.inner.MessageBundleFactory;
import com.my.sdk.stpush.common.util.AppUtils;

public class STPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (CheckUtils.isEmpty(context)) {
            return;
        }
        // The broadcast intent's contents are never read; only its arrival triggers the check.
        checkAndWake(context.getApplicationContext());
    }

    /**
     * 主动唤醒
     */
    private void checkAndWake(final Context context) {
        if (CheckUtils.isEmpty(context)) {
            return;
        }
        AppUtils.judgeAppForeground(context, new AppUtils.ForegroundCallback() {
            @Override
            public void onForegroundResult(boolean isSelfForeground, boolean isMainActivityForeground) {
                // Both flags must be false; if the app is in front in any form, nothing is
                // started.
                if (!isMainActivityForeground && !isSelfForeground) {
                    wakeSTPushActivity(context.getApplicationContext());
                }
            }
        });
    }

    /**
     * 唤醒本SDK的Activity，用于拉活
     */
    private void wakeSTPushActivity(Context context) {
        if (CheckUtils.isEmpty(context)) {
            return;
        }
        try {
            Intent mIntent = new Intent();
            // The explicit class name plus setPackage below restricts the intent to this package's
            // STPushActivity.
            mIntent.setClassName(context.getPackageName(), STPushActivity.class.getName());
            //传递Bundle
            AppUtils.putBundleToIntent(mIntent, MessageBundleFactory.createBundle());
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); //设置flag
            mIntent.setPackage(context.getPackageName());
            context.getApplicationContext().startActivity(mIntent);
        } catch (Exception e) {
            LogUtils.e("STLOG _wakeSTPushActivity|" + e);
            // Fallback when the activity cannot be started: the config update that STPushActivity
            // would have performed is done directly.
            AppUtils.updateConfigService(context.getApplicationContext(), MessageBundleFactory.createBundle());
        }
    }
}
