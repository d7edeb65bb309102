/*
 * Singleton front door that the app calls. init starts the SDK's config, services, launch reports
 * and third-party push. Every other call packs a command into a Bundle for
 * AppUtils.updateConfigService, in one format built by send: an action name under ACTION_PREFIX
 * and a JSON object of string pairs with an incrementing serial number. turnOnPush, turnOffPush
 * and reportPenetrateMsg drop send's result.
 */
package com.my.sdk.stpush;

import android.content.Context;
import android.os.Bundle;

import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.launch.http.PushSdkManager;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.global.StPushConfig2;
import com.my.sdk.stpush.global.StPushSdk;
import com.my.sdk.stpush.open.Tag;
import com.my.sdk.stpush.support.ThirdPushManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push SDK's entry for the app: starts it and hands the app's commands (switch, alias, tags,
 * reports) to the push service, which carries them out ({@code PushActionDispatcher}).
 * The command methods return 0 when the command was sent, -1 for missing arguments.
 */
public class STPushManager {

    private static final String ACTION_PREFIX = "com.my.sdk.stpush.action.";
    /**
     * Bundle keys that the receiving side reads: the full action name and the JSON payload.
     */
    private static final String KEY_ACTION = "com_my_sdk_stpush_stp_action";
    private static final String KEY_ACTION_DATA = "com_my_sdk_stpush_stp_action_data";

    private static STPushManager instance;
    /**
     * Serial counter for commands in this process, changed only inside the synchronized send, so
     * each command gets a distinct value starting at 1.
     */
    private int sn;

    /**
     * Creates the one manager lazily, checking again under the class lock so that two racing
     * threads do not each build one.
     */
    public static STPushManager getInstance() {
        if (instance == null) {
            synchronized (STPushManager.class) {
                if (instance == null) {
                    instance = new STPushManager();
                }
            }
        }
        return instance;
    }

    /** Starts the SDK: its config, the push service (socket push), the reports and vendor push. */
    public void init(Context context) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        StPushConfig2 config = StPushConfig2.getInstance();
        // The config is initialised first, because the services and reports below receive it or
        // its debugEnabled flag.
        config.init(app);
        StPushSdk.startServices().init(app, config);
        PushSdkManager.getInstance().init(app, StPushConfig2.debugEnabled);
        ThirdPushManager.getInstance().init(app);
    }

    /** Names the app's service that receives the messages (an {@code STIntentService}). */
    public void registerPushIntentService(Context context, Class<?> serviceClass) {
        if (context == null || serviceClass == null) return;
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTION, ACTION_PREFIX + "register_push_intent_service");
        // Only the class name travels in the bundle, under stp_upisn, rather than in the JSON
        // payload that send builds.
        bundle.putString("stp_upisn", serviceClass.getName());
        AppUtils.updateConfigService(context, bundle);
    }

    public void turnOnPush(Context context) {
        send(context, "push_switch", "json_key_push_switch", "1");
    }

    public void turnOffPush(Context context) {
        send(context, "push_switch", "json_key_push_switch", "0");
    }

    public int bindAlias(Context context, String alias) {
        return send(context, "push_alias_bind", "json_key_alias", alias);
    }

    public int unBindAlias(Context context, String alias) {
        return send(context, "push_alias_unbind", "json_key_alias", alias, "json_key_self", "1");
    }

    public int setTag(Context context, Tag[] tags) {
        return setTag(context, null, tags);
    }

    /** Sets the tags (names joined by ","); sn names the command in its result. */
    public int setTag(Context context, String sn, Tag[] tags) {
        if (tags == null || tags.length == 0) return -1;
        StringBuilder names = new StringBuilder();
        for (Tag tag : tags) {
            // Null tags and blank names are skipped; for example, the names " a ", null and "b"
            // give "a,b".
            if (tag == null || tag.getName() == null || tag.getName().trim().length() == 0) continue;
            if (names.length() > 0) names.append(',');
            names.append(tag.getName().trim());
        }
        // If every tag was skipped there is nothing to send, so -1 is returned, as for an empty
        // array.
        if (names.length() == 0) return -1;
        // A given sn overwrites the json_key_sn value that send puts first, because the later put
        // replaces it. The counter still advances.
        return sn == null ? send(context, "push_tag_set", "json_key_tag", names.toString())
                : send(context, "push_tag_set", "json_key_tag", names.toString(), "json_key_sn", sn);
    }

    /** Reports what the app did with a penetrate message: its statistics type and row id. */
    public void reportPenetrateMsg(Context context, int type, String rowId) {
        send(context, "report_penetrate_msg", "json_key_penetrate_msg_statics_type", String.valueOf(type),
                "json_key_penetrate_msg_statics_row_id", rowId);
    }

    /**
     * Sends the command with its key/value pairs (the first value must not be blank) and a serial
     * number, unless one is given.
     */
    private synchronized int send(Context context, String action, String... keyValues) {
        // keyValues[1] is the first value, such as the alias or the joined tags; a null or blank
        // one rejects the command with -1 before a serial number is used.
        if (context == null || keyValues.length < 2 || keyValues[1] == null || keyValues[1].trim().length() == 0) {
            return -1;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("json_key_sn", String.valueOf(++sn));
            // Pairs are read two at a time; an odd trailing key has no value and is dropped by the
            // i + 1 bound.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                // A null value after the first is stored as ""; for example, a null rowId in
                // reportPenetrateMsg.
                data.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
            }
        } catch (JSONException e) {
            LogUtils.e(e);
            return -1;
        }
        Bundle bundle = new Bundle();
        bundle.putString(KEY_ACTION, ACTION_PREFIX + action);
        bundle.putString(KEY_ACTION_DATA, data.toString());
        AppUtils.updateConfigService(context, bundle);
        // 0 means only that the bundle was handed on; nothing comes back here about what the
        // service did with it.
        return 0;
    }
}
