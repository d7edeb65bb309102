package com.renrefen.megatron.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cyralin.components.push.business.NotificationMsg;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * A push message as the push component hands it to the app's handler (PushHelper): the handler
 * builds the app's notification view with the message's picture cached by PushImageCache; a click
 * brings up the page the message names, through BannerPushNavigator.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    @Test
    public void aMessageBuildsTheAppsNotificationAndItsClickOpensThePageItNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainTabBar tabBar = activity.findViewById(R.id.main_tab_bar);
        assertEquals(MainTabBar.TAB_RING, tabBar.getCurrentTab());

        String json = "{\"id\":\"m1\",\"title\":\"新铃声上线\",\"desc\":\"快来设置\",\"open_type\":\"4\","
                + "\"img\":\"" + BackendServer.start() + "/media/push_big.png\"}";
        final List<Object[]> ready = new ArrayList<>();
        PushDispatcher.getInstance().dispatchWithCallback(app, json, "sym-1", false,
                new RemoteViewsCallback<NotificationMsg>() {
                    @Override
                    public void onRemoteViewsReady(NotificationMsg msg, boolean failed, RemoteViews views) {
                        ready.add(new Object[]{msg, failed, views});
                    }
                });
        for (int i = 0; i < 500 && ready.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        NotificationMsg msg = (NotificationMsg) ready.get(0)[0];
        assertEquals(false, ready.get(0)[1]);
        assertEquals("sym-1", msg.getSymbolId());
        assertTrue(new File(msg.getBigBitmapLocalPath()).isFile());
        assertTrue(new File(msg.getSmallBitmapLocalPath()).isFile());
        View view = ((RemoteViews) ready.get(0)[2]).apply(app, new FrameLayout(app));
        assertEquals("新铃声上线", ((TextView) view.findViewById(R.id.push_notification_title)).getText().toString());
        assertEquals("快来设置", ((TextView) view.findViewById(R.id.push_notification_text)).getText().toString());

        // The click: open type 4 is the music page.
        PushDispatcher.getInstance().onNotificationDisplayed(app, msg, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainTabBar.TAB_MUSIC, tabBar.getCurrentTab());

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
        Intent web = shadowOf(app).getNextStartedActivity();
        assertNotNull(web);
        assertTrue(web.toUri(0), web.toUri(0).contains("h5.test"));
    }
}
