package com.renrefen.megatron.push;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cyralin.components.push.business.PushNotifier;
import com.cyralin.components.push.business.STPushIntentService;
import com.cyralin.components.push.core.CallbackRegistry;
import com.cyralin.components.push.core.PushConfig;
import com.my.sdk.stpush.business.STPushService;
import com.my.sdk.stpush.common.util.KeyValueStore;
import com.my.sdk.stpush.global.StPushConfig2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Push start as the app runs it: SdkInitializer.initPush -> PushHelper.init sets up the push
 * component (custom notification style, ready for messages) and hands the SDK its receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class PushStartTest {

    /** The push SDK commands sent to its service since the last call, as "action data" lines. */
    private static List<String> pushCommands(Application app) {
        List<String> commands = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (!STPushService.class.getName().equals(intent.getComponent().getClassName())) continue;
            Bundle bundle = intent.getBundleExtra("com_my_sdk_stpush_bundle_extra");
            if (bundle == null) continue;
            commands.add(bundle.getString("com_my_sdk_stpush_stp_action") + " "
                    + bundle.getString("com_my_sdk_stpush_stp_action_data") + bundle.getString("stp_upisn"));
        }
        return commands;
    }

    @Test
    public void startReadiesPushAndHandsTheSdkTheAppsReceiver() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(PushConfig.getInstance().isEnabled());
        assertTrue(PushNotifier.getInstance().isCustomStyle());
        assertTrue(CallbackRegistry.getInstance().isReady());
        String started = pushCommands(app).toString();
        assertTrue(started, started.contains("register_push_intent_service null" + STPushIntentService.class.getName()));
        // the SDK keeps its config with the qid it was given
        String stored = KeyValueStore.getValue(app, "com_my_sdk_stpush_common_base_config");
        assertTrue(stored, stored.contains(StPushConfig2.getInstance().getAppQid()));
    }
}
