/*
 * Runs the TelleLix tracker end to end against the in-process BackendServer. Reported events are
 * held in the DBManager store and uploaded in batches, impressions of configured widgets are
 * recorded, and tracker URLs are rewritten to the backend. startTracker clears the static
 * singletons by reflection, sets the common params, inits the tracker, and then waits until the
 * server's config has been applied, which it detects when PConfig.REPORT_ON_H5 turns false. Every
 * wait polls through waitFor, which fails after ten seconds.
 */
package com.tellelix.tracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.tellelix.tracker.busparam.ICommonParamProxy;
import com.tellelix.tracker.db.DBManager;
import com.tellelix.tracker.net.HttpService;
import com.tellelix.tracker.utils.PathUtil;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import stub.backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackerUploadTest {

    private static final String SAVE_PATH = "/user_behavior/behavior/saveUserBehaviorInfoV4";

    @Before
    public void startTracker() throws Exception {
        BackendServer.start();
        // The tracker, the bus and the database are singletons that outlive one test's application.
        reset(TelleLix.class, "mTelleLix");
        reset(com.tellelix.eventbus.EventBus.class, "defaultInstance");
        reset(DBManager.class, "sInstance");
        TelleLix.getInstance().setCommonParams(new ICommonParamProxy() {
            @Override
            public Map<String, String> getCommonParams() {
                Map<String, String> params = new HashMap<>();
                params.put("appver", "1.0.8");
                params.put("apptypeid", "megatron");
                return params;
            }
        });
        TelleLix.getInstance().init((Application) RuntimeEnvironment.getApplication(), "YOUR_PIO_APP_KEY", false);
        // The SDK config from the server sets the batch size (10) and turns H5 reporting off.
        waitFor(new Check() {
            public boolean ok() {
                // Polling for the flag lets each test start as soon as the config is in, instead
                // of sleeping for a fixed time.
                return !PConfig.REPORT_ON_H5;
            }
        });
    }

    @After
    public void clearBackendProperty() {
        // The third test reads this property without setting it, so it is set during setup;
        // clearing it after each test keeps one test's value from leaking into the next.
        System.clearProperty(HttpService.BACKEND_PROPERTY);
    }

    @Test
    public void reportedEventsAreQueuedAndSentInBatchesAndTheRestWhenTheAppGoesToTheBackground() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        View view = new View(controller.get());
        // BackendServer is shared across tests and may already hold uploads from earlier ones, so
        // every later count is taken relative to before.
        int before = BackendServer.received(SAVE_PATH).size();

        // With the batch size of 10 from the config, this reports 9 events, one short of a full
        // batch.
        for (int i = 0; i < PConfig.REPORT_NUM - 1; i++) {
            ActiveReportProxy.reportView("play", "widget_" + i, 1, view);
        }
        // A fixed pause rather than waitFor is used here, because the check is that nothing
        // arrives.
        Thread.sleep(500);
        assertEquals("a batch waits until it is full", before, BackendServer.received(SAVE_PATH).size());

        // The tenth event fills the batch, so exactly one upload (before + 1) is expected.
        ActiveReportProxy.reportView("play", "widget_last", 1, view);
        waitForUploads(before + 1);
        waitForEmptyQueue();

        // The view may be null. This single event stays below the batch size, so nothing is sent
        // until the activity is paused and stopped, which should flush it as a second upload.
        ActiveReportProxy.reportView("share", "widget_share", 1, null);
        Thread.sleep(300);
        assertEquals(before + 1, BackendServer.received(SAVE_PATH).size());
        controller.pause().stop();
        // Idling lets any work that pause and stop posted to the main looper run before the upload
        // is awaited.
        shadowOf(Looper.getMainLooper()).idle();
        waitForUploads(before + 2);
        waitForEmptyQueue();
    }

    @Test
    public void aConfiguredWidgetShownOnAScreenIsRecordedAsAnImpressionOfItsPage() throws Exception {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Button button = new Button(controller.get());
        button.setText("play");
        controller.get().setContentView(button);
        shadowOf(Looper.getMainLooper()).idle();
        // The id comes from PathUtil for the button now in the view tree. Putting an entry with
        // page "page_play" under that id is what makes the button a configured widget.
        String widgetId = PathUtil.getViewNode(button).getWidgetID();
        TelleLix.WidgetInfo info = new TelleLix.WidgetInfo();
        info.setPageId("page_play");
        TelleLix.widgetInfos.put(widgetId, info);
        try {
            // The impression pass runs a moment after the screen's view tree settles.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(new Check() {
                public boolean ok() {
                    return DBManager.getsInstance() != null && DBManager.getsInstance().generateAllDataString() != null;
                }
            });
            // The pair's second holds the stored records as JSON strings. The first is expected to
            // be the impression, with "am" holding the widget id and "ab" equal to "3".
            String saved = DBManager.getsInstance().generateAllDataString().second.get(0);
            assertEquals(widgetId, new JSONObject(saved).getString("am"));
            assertEquals("3", new JSONObject(saved).getString("ab"));
            assertEquals("page_play", TelleLix.getInstance().LAST_PAGE_ID);
        } finally {
            // widgetInfos is static, so the entry is removed in finally, which keeps it out of
            // later tests even when an assertion fails.
            TelleLix.widgetInfos.remove(widgetId);
            controller.pause().stop();
        }
    }

    @Test
    public void theBackendPropertyReplacesTheHostOfEveryTrackerUrl() {
        // buildUrl is expected to keep the constant's path and put the property value in front of
        // it; once the property is cleared, the constant comes back unchanged.
        String base = System.getProperty(HttpService.BACKEND_PROPERTY);
        assertEquals(base + "/user_behavior/behavior/savePageDurationInfo", HttpService.buildUrl(UrlConstant.URL_PAGE_TIME));
        assertEquals(base + "/tellelix/YOUR_PIO_APP_KEY/android/url.json", HttpService.buildUrl(UrlConstant.URL_CONFIG));
        System.clearProperty(HttpService.BACKEND_PROPERTY);
        assertEquals(UrlConstant.URL_PAGE_TIME, HttpService.buildUrl(UrlConstant.URL_PAGE_TIME));
    }

    private void waitForUploads(final int count) throws InterruptedException {
        waitFor(new Check() {
            public boolean ok() {
                return BackendServer.received(SAVE_PATH).size() >= count;
            }
        });
        // Waiting for at least count and then asserting exactly count catches an extra upload that
        // arrived along with the awaited one.
        assertEquals(count, BackendServer.received(SAVE_PATH).size());
    }

    /** Sent events leave the queue once the server's answer is back. */
    private void waitForEmptyQueue() throws InterruptedException {
        waitFor(new Check() {
            public boolean ok() {
                return DBManager.getsInstance().generateAllDataString() == null;
            }
        });
    }

    private static void reset(Class<?> cls, String field) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        // The null target works because the field is static; the next test then finds the field
        // empty.
        f.set(null, null);
    }

    interface Check {
        boolean ok();
    }

    private static void waitFor(Check check) throws InterruptedException {
        // Polls every 50 ms for up to 10 s. It then checks once more, so a condition that turns
        // true at the deadline still passes, and otherwise the test fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!check.ok() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue("timed out", check.ok());
    }
}
