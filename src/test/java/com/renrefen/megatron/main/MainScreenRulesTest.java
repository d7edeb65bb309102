/*
 * Runs on a plain Application, so setUp itself starts BackendServer and sets AppContext before any
 * helper reads it. ExitHelper and UpdateChecker keep state between calls, and each test checks a
 * pair of calls in which the second answers differently from the first. PageAdInfo.parse is
 * checked on JSON with and without ads_type, and on text that is not JSON.
 */
package com.renrefen.megatron.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pelraria.business.AppContext;
import com.renrefen.megatron.exit.ExitHelper;
import com.renrefen.megatron.main.controller.UpdateChecker;
import com.renrefen.megatron.startup.PageAdInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.backend.BackendServer;

/**
 * The main screen's rules that stand without the tabs: back twice exits, the update check asks
 * the server once per run, and the page ad flag of the web pages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MainScreenRulesTest {

    @Before
    public void setUp() {
        BackendServer.start();
        AppContext.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAfterAHint() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The first back press returns false and shows the hint toast. A second call straight
        // after returns true because it falls inside the window.
        assertFalse(ExitHelper.shouldConfirmExit());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(ExitHelper.shouldConfirmExit());
        assertTrue(ExitHelper.moveToBackground(activity));
        // moveToBackground returns false for a null activity instead of throwing.
        assertFalse(ExitHelper.moveToBackground(null));
    }

    @Test
    public void updateCheckAsksTheServerOnlyOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The count is taken first so that requests from other tests are not counted.
        int before = BackendServer.received("/config/new-version").size();
        final List<String> calls = new ArrayList<>();
        UpdateChecker.UpdateCallback callback = new UpdateChecker.UpdateCallback() {
            @Override
            public void onIgnore() {
                calls.add("ignore");
            }

            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel() {
                calls.add("cancel");
            }
        };

        UpdateChecker.getInstance().checkUpdate(activity, callback);
        // Polls for up to 200 rounds of 20 ms, about four seconds, draining the main looper until
        // the new-version request is recorded.
        for (int i = 0; i < 200 && BackendServer.received("/config/new-version").size() == before; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(before + 1, BackendServer.received("/config/new-version").size());
        // Sending the request calls none of ignore, confirm or cancel.
        assertTrue(calls.isEmpty());

        // A later start (another tab asking again) is cancelled at once.
        UpdateChecker.getInstance().checkUpdate(activity, callback);
        // The cancel arrives with no looper idle, so it is reported during the second call.
        assertEquals("[cancel]", calls.toString());
    }

    @Test
    public void pageAdInfoTellsRewardVideoFromOtherAds() {
        PageAdInfo reward = PageAdInfo.parse("{\"ads_type\":\"video_reward\",\"page_type\":\"task\"}");
        assertTrue(reward.isVideoReward());
        assertEquals("task", reward.getPageType());
        // Without ads_type the info is not a reward video, and the page type is still read.
        PageAdInfo other = PageAdInfo.parse("{\"page_type\":\"my\"}");
        assertFalse(other.isVideoReward());
        // Text that is not JSON yields null rather than a PageAdInfo.
        assertNull(PageAdInfo.parse("not json"));
    }
}
