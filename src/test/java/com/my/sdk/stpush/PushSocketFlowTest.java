/*
 * End-to-end Robolectric tests of push delivery through the SDK's own classes. In the first test,
 * configs pointing at a socket PushServer on localhost go into SocketManager's private connect,
 * which is called by reflection. The test polls the frames the server received, delivers a
 * message, and follows the notification's content intent through STPushActivity to
 * STPushH5Activity. Services that the SDK starts are only recorded by Robolectric, so
 * PushTestSupport.runStartedPushServices runs them between steps. The other two tests skip the
 * socket and feed a parsed Msg straight into the app's service or into NotificationHelper.
 */
package com.my.sdk.stpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.my.sdk.stpush.PushTestSupport.await;
import static com.my.sdk.stpush.PushTestSupport.nextStartedService;
import static com.my.sdk.stpush.PushTestSupport.runStartedPushServices;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyralin.components.push.business.STPushIntentService;
import com.my.sdk.stpush.business.STPushActivity;
import com.my.sdk.stpush.business.STPushH5Activity;
import com.my.sdk.stpush.business.notice.NotificationHelper;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.inner.MessageBundleFactory;
import com.my.sdk.stpush.common.inner.MessageConverter;
import com.my.sdk.stpush.common.util.AppUtils;
import com.my.sdk.stpush.common.util.ResponseParser;
import com.my.sdk.stpush.open.STIntentService;
import com.my.sdk.stpush.open.message.STPenetrateMessage;
import com.my.sdk.stpush.common.inner.PushConfig2;
import com.my.sdk.stpush.common.socket.SocketManager;
import com.my.sdk.stpush.global.StPushConfig2;
import com.my.sdk.stpush.global.StPushSdk;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Method;

import stub.backend.BackendServer;
import stub.push.PushServer;

/**
 * Push over the socket, through the SDK's own classes: registration at the backend stand-in, the
 * socket login, heartbeat and offline pull at the push stand-in, an online message shown as a
 * notification, and its click opening the H5 page and reaching the app's STPushIntentService.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushSocketFlowTest {

    /**
     * Set only by the first test; tearDown checks for null so the other tests can skip the server.
     */
    private PushServer push;

    @After
    public void tearDown() {
        if (push != null) push.stop();
    }

    @Test
    public void onlineMessageBecomesNotificationAndItsClickOpensH5() throws Exception {
        BackendServer.start();
        // Resets the SDK's state so that a start left over from an earlier test in the same
        // sandbox does not carry over.
        PushTestSupport.resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        StPushSdk.startServices().init(app, StPushConfig2.getInstance());
        // The app's service is registered before the socket comes up, so that a later click can
        // reach it.
        STPushManager.getInstance().registerPushIntentService(app, STPushIntentService.class);
        push = PushServer.start();

        // The server config holds the PushServer's port. The SDK config holds the client id that
        // the login frame must carry.
        PushConfig server = new PushConfig();
        server.setHost("127.0.0.1");
        server.setPort(String.valueOf(push.getPort()));
        server.setAppKey("YOUR_STPUSH_APP_KEY");
        PushConfig sdk = new PushConfig();
        sdk.setAppKey("YOUR_STPUSH_APP_KEY");
        sdk.setAppSecret("YOUR_STPUSH_APP_SECRET");
        sdk.setClientId("stub-client-1");
        // connect is not public, so reflection is the only way to call it with hand-made configs.
        Method connect = SocketManager.class.getDeclaredMethod("connect", Context.class, PushConfig.class, PushConfig.class);
        connect.setAccessible(true);
        connect.invoke(SocketManager.getInstance(), app, server, sdk);

        // login (103) answered, then the heartbeat (102) starts; the offline pull (201) follows the login
        assertTrue(await(() -> has(push, "103 ") && has(push, "102 ") && has(push, "201 ")));
        String login = first(push, "103 ");
        // The frame text is used as the failure message, so a failed check prints the whole login.
        assertTrue(login, login.contains("\"clientid\":\"stub-client-1\"") && login.contains("\"sign\""));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        // Delivery is retried until PushServer.deliver returns 1. The message is a notice ("th"
        // "0") with click type 1, a page URL in "au" and "n" "0".
        assertTrue(await(() -> push.deliver("{\"i\":\"m-1\",\"t\":\"新铃声\",\"d\":\"快来听\",\"th\":\"0\","
                + "\"at\":\"1\",\"au\":\"http://127.0.0.1/h5.html\",\"n\":\"0\"}") == 1));
        assertTrue(await(() -> !shadowOf(nm).getAllNotifications().isEmpty()));
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新铃声", shadowOf(shown).getContentTitle().toString());
        // A client id has been stored by the time the notification is shown.
        assertTrue(PushConfig2.getInstance().getClientId(app).length() > 0);

        // the push service handles the SDK's start and the app's service name, then the click:
        // STPushActivity hands the message to the push service, which opens the page
        runStartedPushServices(app);
        // The notification's PendingIntent must target STPushActivity, which the test then builds
        // itself from that intent.
        Intent click = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(STPushActivity.class.getName(), click.getComponent().getClassName());
        Robolectric.buildActivity(STPushActivity.class, click).create();
        // STPushActivity hands the message on by starting the push service; running the started
        // services again lets that service open the page.
        runStartedPushServices(app);
        // Activities started before the H5 page are skipped by draining the queue until the H5
        // class is found.
        Intent opened = nextStartedActivity(app, STPushH5Activity.class.getName());
        assertNotNull(opened);
        assertEquals("http://127.0.0.1/h5.html", opened.getStringExtra(STPushH5Activity.URL_EXTRA_KEY));
        // The click also starts the app's own STPushIntentService.
        assertNotNull(nextStartedService(app, STPushIntentService.class.getName()));
    }

    @Test
    public void penetrateMessageReachesTheAppServiceAndIsShownByTheComponent() throws Exception {
        PushTestSupport.resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The payload is JSON inside a JSON string, so its quotes are escaped twice: once for Java
        // and once for the outer JSON.
        Msg msg = ResponseParser.parseMessageJson("{\"i\":\"p-1\",\"th\":\"1\","
                + "\"p\":\"{\\\"title\\\":\\\"每日签到\\\",\\\"content\\\":\\\"记得来领金币\\\"}\"}", 1, true);
        Bundle bundle = MessageBundleFactory.createPenetrateBundle(
                MessageConverter.convert(msg, STPenetrateMessage.class));
        Intent intent = new Intent(app, STPushIntentService.class);
        AppUtils.putBundleToIntent(intent, bundle);

        STPushIntentService service = Robolectric.buildService(STPushIntentService.class, intent).create().get();
        // onHandleIntent is declared on STIntentService and is not public, so it is looked up
        // there and called directly on the built service.
        Method handle = STIntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
        handle.setAccessible(true);
        handle.invoke(service, intent);

        // The notification's title and text come from the payload's "title" and "content" fields.
        Notification shown = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("每日签到", shadowOf(shown).getContentTitle().toString());
        assertEquals("记得来领金币", shadowOf(shown).getContentText().toString());
    }

    @Test
    public void aCustomViewNoticeReachesTheAppServiceOnce() throws Exception {
        PushTestSupport.resetSdk();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        shadowOf(nm).setImportance(NotificationManager.IMPORTANCE_DEFAULT);
        STPushManager.getInstance().registerPushIntentService(app, STPushIntentService.class);
        // Runs the services started by the SDK and by registration first, so that their intents do
        // not get mixed with the notice.
        runStartedPushServices(app);
        Msg msg = ResponseParser.parseMessageJson("{\"i\":\"c-1\",\"t\":\"新铃声\",\"d\":\"快来听\",\"th\":\"0\","
                + "\"at\":\"1\",\"au\":\"http://127.0.0.1/h5.html\",\"n\":\"1\"}", 1, true);
        // "n" "1" gives notice type 2, the kind this test sends through sendSTNotice.
        assertEquals(2, msg.getNoticeType());

        NotificationHelper.sendSTNotice(app, msg);

        // the notice arrives once; a client id from the start may come in between
        int arrived = 0;
        // Drains every intent started for the app's service and counts only those whose bundle
        // holds the arrived key.
        for (Intent intent; (intent = nextStartedService(app, STPushIntentService.class.getName())) != null; ) {
            if (AppUtils.getBundleFromIntent(intent).containsKey("stpkpi_notification_arrived")) arrived++;
        }
        assertEquals(1, arrived);
    }

    /**
     * Consumes Robolectric's started-activity queue; any activity of another class that is read
     * along the way is dropped.
     */
    private static Intent nextStartedActivity(Application app, String className) {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private static boolean has(PushServer push, String prefix) {
        return first(push, prefix) != null;
    }

    /**
     * Scans the frames in the order PushServer.received returns them and gives back the first with
     * the prefix, or null if none has it.
     */
    private static String first(PushServer push, String prefix) {
        for (String frame : push.received()) {
            if (frame.startsWith(prefix)) return frame;
        }
        return null;
    }

}
