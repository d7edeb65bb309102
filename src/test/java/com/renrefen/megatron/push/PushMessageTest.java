/*
 * Feeds push messages into the push component the way its SDK service would, and checks the
 * results on a running MainActivity. A message not yet shown is built into the app's custom
 * notification, and that notification's content intent switches the main tab. A message flagged as
 * already shown skips the build and opens its target at once. The stub backend serves the message
 * picture, and Robolectric's shadows expose posted notifications and started activities.
 */
package com.renrefen.megatron.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.business.PushNotifier;
import com.cyralin.components.push.core.PushDispatcher;
import com.cyralin.components.push.display.RemoteViewsCallback;
import com.renrefen.megatron.R;
import com.renrefen.megatron.main.view.MainActivity;
import com.renrefen.megatron.main.widget.MainTabBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * A push message as the push component shows it through the app's handler (PushHelper): the
 * handler builds the app's notification view with the message's picture cached by PushImageCache;
 * the notification's click brings up the page the message names, through BannerPushNavigator.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aMessageBuildsTheAppsNotificationAndItsClickOpensThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainTabBar tabBar = activity.findViewById(R.id.main_tab_bar);
        // The test starts on the ring tab, so a later switch to the music tab can only come from
        // the notification click.
        assertEquals(MainTabBar.TAB_RING, tabBar.getCurrentTab());

        // The picture URL is built from the base address that BackendServer.start() returns.
        // showPush below receives this message with false as its last argument, the opposite of
        // the true passed later for the already-shown message.
        String json = "{\"id\":\"m1\",\"title\":\"新铃声上线\",\"desc\":\"快来设置\",\"open_type\":\"4\","
                + "\"img\":\"" + BackendServer.start() + "/media/push_big.png\"}";
        // As the push SDK's service hands it on: shown as the app's notification.
        PushNotifier.getInstance().showPush(app, json, "sym-1", false);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting waits for the picture download, so the notification manager is polled up to 500
        // times with 20 ms sleeps, about 10 s.
        for (int i = 0; i < 500 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // Applying the RemoteViews into a throwaway FrameLayout inflates the custom layout, so its
        // title, text and icon can be read back.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("新铃声上线", ((TextView) view.findViewById(R.id.push_notification_title)).getText().toString());
        assertEquals("快来设置", ((TextView) view.findViewById(R.id.push_notification_text)).getText().toString());
        // The message's picture, downloaded and cached, is the large icon.
        assertNotNull(((ImageView) view.findViewById(R.id.push_notification_large_icon)).getDrawable());

        // The click: open type 4 is the music page.
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainTabBar.TAB_MUSIC, tabBar.getCurrentTab());

        // Collects every call of the callback. If it stays empty, no RemoteViews were built for
        // the flagged message.
        final List<Object[]> ready = new ArrayList<>();
        // A message the SDK flags as already shown is not built again: it is handled as a click at
        // once, here a web page with the message's link.
        ready.clear();
        PushDispatcher.getInstance().dispatchWithCallback(app,
                "{\"id\":\"m2\",\"title\":\"活动\",\"open_type\":\"1\",\"url\":\"https://h5.test/act\"}",
                "sym-2", true, new RemoteViewsCallback<NotificationMsg>() {
                    @Override
                    public void onRemoteViewsReady(NotificationMsg m, boolean failed, RemoteViews views) {
                        ready.add(new Object[]{m});
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ready.isEmpty());
        // The web page is started from the application context, so it is read from the
        // application's shadow rather than the activity's.
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull(web);
        // If the check fails, its message shows the full intent URI.
        assertTrue(web.toUri(0), web.toUri(0).contains("h5.test"));
    }
}
