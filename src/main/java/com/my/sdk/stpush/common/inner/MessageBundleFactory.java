/*
 * Builds the Bundles passed between the push service and the app's service, and reads the vendor
 * message fields back out. Every bundle carries KEY_ACTION, a fixed prefix plus an action name.
 * Bundles bound for the app also carry a KEY_APP_ACTION code, and each message kind has its own
 * key for its parcelable. The keys and codes are wire values shared with whatever reads these
 * bundles, so renaming one breaks the exchange. The vendor-message getters return defaults for a
 * null or missing bundle: 0, null or false.
 */
package com.my.sdk.stpush.common.inner;

import android.os.Bundle;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.open.message.BaseMessage;

/**
 * The bundles the push service and the app's STIntentService exchange. Each carries the SDK
 * action ({@link #KEY_ACTION}, read by the service's dispatcher) and, for the app's service, the
 * message kind ({@link #KEY_APP_ACTION}) with the message under its key.
 */
public class MessageBundleFactory {

    /**
     * These key strings must match on the sending and receiving sides exactly; changing one
     * silently drops the value.
     */
    public static final String KEY_ACTION = "com_my_sdk_stpush_stp_action";
    public static final String KEY_APP_ACTION = "com_my_sdk_stpush_stppi_action";
    public static final String KEY_TRANSMIT = "stpkpi_transmit";
    public static final String KEY_CLIENT_ID = "stpkpi_client_id";
    public static final String KEY_ARRIVED = "stpkpi_notification_arrived";
    public static final String KEY_CLICKED = "stpkpi_notification_clicked";
    public static final String KEY_CLICKED_INNER = "stpkpi_notification_clicked_inner";
    public static final String KEY_CMD = "stpkpi_cmd";
    /**
     * The vendor source, message and penetrate keys are private, so those values can only be read
     * back through the getters below.
     */
    private static final String KEY_SOURCE = "com_my_sdk_stpush_third_source";
    private static final String KEY_MESSAGE = "com_my_sdk_stpush_third_message";
    private static final String KEY_PENETRATE = "com_my_sdk_stpush_third_penetrate";

    /**
     * Each app action code pairs with one message key: 10001 with KEY_TRANSMIT, 10002 with
     * KEY_CLIENT_ID, 10010 with KEY_CMD, 10011 with KEY_ARRIVED, 10012 with KEY_CLICKED.
     */
    public static final int APP_ACTION_TRANSMIT = 10001;
    public static final int APP_ACTION_CLIENT_ID = 10002;
    public static final int APP_ACTION_CMD = 10010;
    public static final int APP_ACTION_ARRIVED = 10011;
    public static final int APP_ACTION_CLICKED = 10012;

    private static final String ACTION_PREFIX = "com.my.sdk.stpush.action.";

    /** @return the bundle that only wakes the push service up */
    public static Bundle createBundle() {
        Bundle bundle = new Bundle();
        // Carries only the action, with no app action code and no message, so the receiver acts on
        // the action alone.
        bundle.putString(KEY_ACTION, ACTION_PREFIX + "st_system_broadcast_receiver");
        return bundle;
    }

    /** @return the bundle of a vendor platform's raw message */
    public static Bundle createBundle(int source, String message, boolean isPenetrate) {
        Bundle bundle = new Bundle();
        // The vendor bundle has no KEY_APP_ACTION, so it is routed by its action string alone.
        bundle.putString(KEY_ACTION, ACTION_PREFIX + "third_platform_origin_data");
        bundle.putInt(KEY_SOURCE, source);
        bundle.putString(KEY_MESSAGE, message);
        bundle.putBoolean(KEY_PENETRATE, isPenetrate);
        return bundle;
    }

    public static int getSource(Bundle bundle) {
        // Bundle.getInt returns 0 for a missing key, so 0 means both "no bundle" and "no source";
        // no CodeValidator code is 0.
        return bundle == null ? 0 : bundle.getInt(KEY_SOURCE);
    }

    public static String getMessage(Bundle bundle) {
        return bundle == null ? null : bundle.getString(KEY_MESSAGE);
    }

    public static boolean isPenetrate(Bundle bundle) {
        // A missing key reads as false, the same as a null bundle.
        return bundle != null && bundle.getBoolean(KEY_PENETRATE);
    }

    /** @return the bundle telling the app its client id */
    public static Bundle createActionBundle(String clientId) {
        // The client id is stored as given, so a null id gives a bundle whose KEY_CLIENT_ID reads
        // as null.
        Bundle bundle = appBundle("notification_client_id", APP_ACTION_CLIENT_ID);
        bundle.putString(KEY_CLIENT_ID, clientId);
        return bundle;
    }

    /** @return the bundle of a command's result */
    public static Bundle createMessageBundle(BaseMessage message) {
        Bundle bundle = appBundle("notification_inner_command", APP_ACTION_CMD);
        bundle.putParcelable(KEY_CMD, message);
        return bundle;
    }

    /** @return the bundle of a notification that arrived */
    public static Bundle createNotificationBundle(BaseMessage message) {
        Bundle bundle = appBundle("notification_arrived", APP_ACTION_ARRIVED);
        bundle.putParcelable(KEY_ARRIVED, message);
        return bundle;
    }

    /** @return the bundle of a penetrate message */
    public static Bundle createPenetrateBundle(BaseMessage message) {
        Bundle bundle = appBundle("notification_inner_transmit", APP_ACTION_TRANSMIT);
        bundle.putParcelable(KEY_TRANSMIT, message);
        return bundle;
    }

    /** @return the bundle of a notification's click, with the push message it shows */
    public static Bundle createLocalNotificationBundle(Msg msg, BaseMessage message) {
        // The click bundle holds two parcelables: the app-facing message under KEY_CLICKED and the
        // internal Msg under KEY_CLICKED_INNER.
        Bundle bundle = appBundle("notification_clicked_1", APP_ACTION_CLICKED);
        bundle.putParcelable(KEY_CLICKED, message);
        bundle.putParcelable(KEY_CLICKED_INNER, msg);
        return bundle;
    }

    /**
     * Shared start of every app-bound bundle; callers add the message under the key that matches
     * appAction.
     */
    private static Bundle appBundle(String action, int appAction) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTION, ACTION_PREFIX + action);
        bundle.putInt(KEY_APP_ACTION, appAction);
        return bundle;
    }
}
