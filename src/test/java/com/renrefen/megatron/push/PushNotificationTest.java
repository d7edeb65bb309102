/*
 * Exercises PushImageCache and PushNotificationBuilder on their own under a plain Application, so
 * the app's own startup does not run and setUp wires the context and push config itself. One test
 * downloads a picture from the stub backend into the cache and builds the custom notification view
 * from the cached file. The other shows that an empty image list ends in an error and that a
 * message without a picture gets no custom view.
 */
package com.renrefen.megatron.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.cyralin.components.push.business.NotificationMsg;
import com.cyralin.components.push.core.PushConfig;
import com.renrefen.megatron.R;
import com.pelraria.business.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushNotificationTest {
    private Application app;
    private String base;
    /**
     * Holds the outcomes of loadImages in arrival order: the error message String on failure, the
     * loaded list on success. Each test reads only the first entry.
     */
    private final List<Object> results = new ArrayList<>();

    @Before
    public void setUp() {
        base = BackendServer.start();
        app = RuntimeEnvironment.getApplication();
        AppContext.setContext(app);
        // Sound is switched off here, and the first test's check on the small icon's visibility
        // depends on that.
        PushConfig.getInstance().setContext(app).setSmallIcon(R.drawable.st_push_small).setSound(false);
    }

    /**
     * Starts the load, then idles the main looper between 20 ms real sleeps until a callback has
     * filled results or 10 s have passed. On timeout results stays empty, and the tests'
     * results.get(0) throws.
     */
    private void load(ArrayList<PushImageCache.WidthHeight> list) throws InterruptedException {
        PushImageCache.loadImages(app, list, new PushImageCache.ResultCallback<ArrayList<PushImageCache.WidthHeight>>() {
            @Override
            public void onError(int err, String msg) {
                results.add(msg);
            }

            @Override
            public void onSuccess(ArrayList<PushImageCache.WidthHeight> arrays) {
                results.add(arrays);
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (results.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
    }

    @Test
    public void pushImageIsCachedAndBuildsTheAppsNotificationView() throws Exception {
        PushImageCache.WidthHeight big = new PushImageCache.WidthHeight();
        big.setWidth(-1);
        big.setHeight(-1);
        big.setPicUrl(base + "/media/push_big.png");
        ArrayList<PushImageCache.WidthHeight> list = new ArrayList<>();
        list.add(big);

        load(list);

        assertTrue("loaded: " + results, results.get(0) instanceof ArrayList);
        @SuppressWarnings("unchecked")
        ArrayList<PushImageCache.WidthHeight> loaded = (ArrayList<PushImageCache.WidthHeight>) results.get(0);
        // findMatchingSize picks the loaded entry that answers the requested picture; that entry
        // carries the local file path.
        PushImageCache.WidthHeight cached = PushImageCache.findMatchingSize(loaded, big);
        assertNotNull(cached);
        assertTrue(new File(cached.getPath()).isFile());

        NotificationMsg msg = new NotificationMsg();
        msg.setTitle("新铃声上线");
        msg.setContent("快来设置");
        // The view is built from the cached local file, not from the URL.
        msg.setBigBitmapLocalPath(cached.getPath());
        RemoteViews views = PushNotificationBuilder.createRemoteViews(app, msg);
        assertNotNull(views);
        View view = views.apply(app, new FrameLayout(app));
        assertEquals("新铃声上线", ((TextView) view.findViewById(R.id.push_notification_title)).getText().toString());
        assertEquals("快来设置", ((TextView) view.findViewById(R.id.push_notification_text)).getText().toString());
        // 小图标只在开启声音时显示
        assertEquals(View.GONE, view.findViewById(R.id.push_notification_small_icon).getVisibility());
    }

    @Test
    public void withoutImagesNothingIsLoadedAndNoCustomViewIsBuilt() throws Exception {
        load(new ArrayList<PushImageCache.WidthHeight>());
        // An empty request list ends in onError, which is recorded as its message String.
        assertTrue(results.get(0) instanceof String);

        NotificationMsg msg = new NotificationMsg();
        msg.setTitle("t");
        // For a message with a title but no big picture path, the builder returns null rather than
        // a view.
        assertNull(PushNotificationBuilder.createRemoteViews(app, msg));
    }
}
