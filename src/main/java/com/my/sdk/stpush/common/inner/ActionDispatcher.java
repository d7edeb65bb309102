/*
 * Routes incoming push actions by their action string. A blank action goes to the third-party
 * message path. Known actions either store registration data or pass the bundle to notice handling
 * behind DispatchGuard. Any other action falls through to PushActionDispatcher. One lazily created
 * instance serves all callers, and dispatch is synchronized on it, so actions run one at a time.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.core_framework.utils.ObjectUtils;
import com.my.sdk.stpush.business.notice.NoticeDispatcher;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.support.ThirdMsgManager;

final class ActionDispatcher {

    private static ActionDispatcher instance;

    private ActionDispatcher() {

    }

    public static ActionDispatcher getInstance() {
        if (instance == null) {
            synchronized (ActionDispatcher.class) {
                if (instance == null) {
                    instance = new ActionDispatcher();
                }
            }
        }
        return instance;
    }

    public synchronized void dispatch(Context context, Intent intent, Bundle cacheBundle, String action) {
        if (ObjectUtils.isEmpty(context)) {
            return;
        }
        // A blank action (as trimToEmptyNull judges it) is treated as a third-party message. This
        // check runs before the bundle check, so that path is taken even when cacheBundle is
        // empty.
        if (ObjectUtils.trimToEmptyNull(action)) {
            ThirdMsgManager.getInstance().processThirdMsg(context, intent, cacheBundle);
            return;
        }
        if (ObjectUtils.isEmpty(cacheBundle)) {
            return;
        }

        LogUtils.e("STLOG action>>" + action);
        switch (action) {
            // Besides storing the registration value, this action records init_state as "1" under
            // the KeyValueStore prefix; the register action below only stores the value.
            case "com.my.sdk.stpush.action.initialize":
                KeyValueStore.saveSetting(context, KeyValueStore.PREFIX + "init_state", "1");
                handleRegisterPush(context, cacheBundle);
                break;
            case "com.my.sdk.stpush.action.register_push_intent_service":
                handleRegisterPush(context, cacheBundle);
                break;

            // This and the other empty cases consume their actions here, so they never reach the
            // default PushActionDispatcher branch.
            case "com.my.sdk.stpush.action.st_system_getui_push":
                break;
            case "com.my.sdk.stpush.action.notification_client_id":
            case "com.my.sdk.stpush.action.notification_arrived":
            case "com.my.sdk.stpush.action.notification_inner_transmit":
            case "com.my.sdk.stpush.action.notification_inner_command":
                // The internal action key is removed before the guard check, so the bundle loses
                // it even when DispatchGuard rejects the call.
                cacheBundle.remove("com_my_sdk_stpush_stp_action");
                if (!DispatchGuard.getInstance().isAllowed(context)) {
                    return;
                }
                NoticeDispatcher.startUserIntentService(context, cacheBundle);
                break;
            case "com.my.sdk.stpush.action.notification_clicked_1":
                // Here the guard is checked before the key is removed, so a rejected click leaves
                // the bundle unchanged.
                if (!DispatchGuard.getInstance().isAllowed(context)) {
                    return;
                }
                cacheBundle.remove("com_my_sdk_stpush_stp_action");
                NoticeDispatcher.handleNotificationClick(context, cacheBundle);
                break;

            case "com.my.sdk.stpush.action.st_system_broadcast_receiver":
                break;
            case "com.my.sdk.stpush.action.third_platform":
                break;
            case "com.my.sdk.stpush.action.third_platform_origin_data":
                ThirdMsgManager.getInstance().enqueuePenetrateMsg(context.getApplicationContext(), intent, cacheBundle, action);
                break;

            default:
                // Every action not matched above is handed on with all four arguments.
                PushActionDispatcher.getInstance().dispatch(context, intent, cacheBundle, action);
                break;
        }
    }

    /**
     * Stores the stp_upisn value from the bundle; a missing or blank value leaves the stored one
     * untouched.
     */
    private void handleRegisterPush(Context context, Bundle cacheBundle) {
        if (isInvalidArgs(context, cacheBundle)) {
            return;
        }
        String stpUpisn = cacheBundle.getString("stp_upisn");
        if (ObjectUtils.trimToEmptyNull(stpUpisn)) {
            return;
        }
        KeyValueStore.setUpisn(context, stpUpisn);
    }

    private boolean isInvalidArgs(Context context, Bundle cacheBundle) {
        return ObjectUtils.isEmpty(context) || ObjectUtils.isEmpty(cacheBundle);
    }
}
