/*
 * Runs the push component end to end against BackendServer. In each test, init asks for
 * push-service starts, the test runs those starts by hand, and it polls until the client id is
 * stored before reading the recorded request fields. The second test then issues alias, tag and
 * switch commands and runs the service again. It waits until the backend has received all three
 * requests and a failed command result has been started at the app's STPushIntentService. setUp
 * gives every test a running backend and freshly cleared SDK singletons, so each test registers
 * from scratch.
 */
package com.my.sdk.stpush;

import static com.my.sdk.stpush.PushTestSupport.await;
import static com.my.sdk.stpush.PushTestSupport.nextStartedService;
import static com.my.sdk.stpush.PushTestSupport.runStartedPushServices;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.cyralin.components.push.business.STPushIntentService;
import com.cyralin.components.push.core.PushManager;
import com.my.sdk.stpush.common.inner.PushConfig2;
import com.my.sdk.stpush.open.Tag;
import com.my.sdk.stpush.open.message.STCmdMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import stub.backend.BackendServer;

/**
 * Push start over HTTP and the app's commands, through the component's PushManager and the SDK:
 * registration, alias, tags and the push switch reach the backend stand-in signed and with the
 * client id, and a command's result comes back to the app's STPushIntentService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushCommandsTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        BackendServer.start();
        // Clearing the singletons makes init in each test bind to this test's Application rather
        // than one from an earlier test.
        PushTestSupport.resetSdk();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void pushStartRegistersTheClientAndReports() throws Exception {
        // The count is taken before init, so the later check needs a report sent during this test,
        // not one recorded earlier.
        int reportsBefore = BackendServer.received("/sdk_log/stpush/report").size();
        PushManager.getInstance().init(app, false);
        // Robolectric only records startService calls, so the push-service starts that init asked
        // for are executed here.
        runStartedPushServices(app);

        // Registration finishes asynchronously, so the main looper is idled and polled until the
        // client id appears.
        assertTrue(await(() -> "stub-client-1".equals(PushConfig2.getInstance().getClientId(app))));
        Map<String, String> register = last("/stpush/register");
        assertEquals("YOUR_STPUSH_APP_KEY", register.get("customerAppKey"));
        assertEquals(app.getPackageName(), register.get("pkName"));
        // Only the length of the sign, 32 characters, is checked, not its value.
        assertTrue(register.get("sign").length() == 32);
        assertTrue(await(() -> BackendServer.received("/sdk_log/stpush/report").size() > reportsBefore));
    }

    @Test
    public void aliasTagsAndSwitchGoToTheServerAndResultsToTheApp() throws Exception {
        PushManager.getInstance().init(app, false);
        runStartedPushServices(app);
        assertTrue(await(() -> "stub-client-1".equals(PushConfig2.getInstance().getClientId(app))));

        PushManager.getInstance().bindAlias("user-7");
        Tag tag = new Tag();
        tag.setName("vip");
        PushManager.getInstance().setTags(app, "sn-tags", new Tag[]{tag});
        PushManager.getInstance().disablePush();
        // Runs the service starts that the three commands asked for, so their requests are sent.
        runStartedPushServices(app);

        // All three paths are awaited together because the requests go out asynchronously and may
        // be recorded in any order.
        assertTrue(await(() -> !BackendServer.received("/stpush/setAlias").isEmpty()
                && !BackendServer.received("/stpush/setTags").isEmpty()
                && !BackendServer.received("/stpush/setSilent").isEmpty()));
        Map<String, String> alias = last("/stpush/setAlias");
        assertEquals("user-7", alias.get("alias"));
        assertEquals("stub-client-1", alias.get("clientId"));
        assertNotNull(alias.get("sign"));
        assertEquals("sn-tags", last("/stpush/setTags").get("callback"));
        assertEquals("vip", last("/stpush/setTags").get("tags"));
        // disablePush arrives at setSilent with operate "1".
        assertEquals("1", last("/stpush/setSilent").get("operate"));

        // the results (here failures: the stand-in has no such commands) reach the app's service
        assertTrue(await(() -> {
            // nextStartedService runs any pending push-service starts first, so each poll can pick
            // up a result that is still queued.
            Intent intent = nextStartedService(app, STPushIntentService.class.getName());
            if (intent == null) return false;
            Bundle bundle = intent.getBundleExtra("com_my_sdk_stpush_bundle_extra");
            STCmdMessage cmd = bundle == null ? null : bundle.<STCmdMessage>getParcelable("stpkpi_cmd");
            // A non-zero code marks a failed command; each poll consumes one matching start until
            // such a message turns up or the wait ends.
            return cmd != null && cmd.getCode() != 0;
        }));
    }

    /**
     * Returns the most recent request recorded for the path. It fails with the path as the message
     * when none was recorded, so the field checks always read the latest call.
     */
    private static Map<String, String> last(String path) {
        List<Map<String, String>> list = BackendServer.received(path);
        assertTrue(path, !list.isEmpty());
        return list.get(list.size() - 1);
    }
}
